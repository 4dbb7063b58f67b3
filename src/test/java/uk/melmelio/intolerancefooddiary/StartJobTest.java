/*
 * Tests what starting MainActivity shows on a first run, on a cancelled run and after an update,
 * using the default shared preferences as the record of what was accepted and seen. start resets
 * the dialog record, builds MainActivity, idles and returns the dialog left showing, or null, so
 * each call sees only its own dialog. The tests set or read the "eulaIfd" and "firstrun0" keys to
 * put the app in each state.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: start, EULA and what's new. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences the app reads; acceptance is stored under "eulaIfd".
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Starts MainActivity as the launcher does; returns the dialog it shows, or null. */
	private AlertDialog start() {
		// Clears earlier dialogs so a dialog from a previous start is not taken for this one.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void firstStartShowsEulaOverTheButtonsAndMakesFolderAndDatabases() {
		// Nothing is skipped here, so this is a true first start and the EULA is the latest
		// dialog.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Intolerance Food Diary v1.0", shadowOf(eula).getTitle().toString());
		assertEquals("Accept", eula.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		String[] labels = {"+ Breakfast", "+ Lunch", "+ Dinner", "+ Snack", "+ Symptoms", "+ Meal 6", "+ Comments"};
		int[] ids = {R.id.button_meal1, R.id.button_meal2, R.id.button_meal3, R.id.button_meal4,
				R.id.button_meal5symptom, R.id.button_meal6, R.id.button_meal7comment};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(labels[i], ((Button) main.findViewById(ids[i])).getText().toString());
		}
		// The storage folder and both databases must exist while the EULA is still open, before
		// anything is accepted.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "IntoleranceFoodDiary").isDirectory());
		assertTrue(app.getDatabasePath("ifdDatabase").exists());
		assertTrue(app.getDatabasePath("ifdAutoComplete").exists());

		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("eulaIfd", false));
		// Once accepted, a second start shows no dialog.
		assertNull(start());
	}

	@Test
	public void cancelClosesTheAppAndTheEulaShowsAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Cancel finishes the activity without recording acceptance, so the next start shows the
		// EULA again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertFalse(prefs.getBoolean("eulaIfd", false));
		assertEquals("Intolerance Food Diary v1.0", shadowOf(start()).getTitle().toString());
	}

	@Test
	public void aNewVersionShowsWhatsNewOnce() {
		// accepted under an older versionCode: no firstrun key for this one
		prefs.edit().putBoolean("eulaIfd", true).putBoolean("firstrun0", false).commit();
		// Acceptance is recorded but no first-run key exists for this version, so the what's-new
		// dialog shows once and a second start shows nothing.
		AlertDialog whatsNew = start();
		assertEquals("Intolerance Food Diary\nv1.0", shadowOf(whatsNew).getTitle().toString());
		assertTrue(shadowOf(whatsNew).getMessage().toString().contains("What's new in this update"));
		assertNull(start());
	}
}
