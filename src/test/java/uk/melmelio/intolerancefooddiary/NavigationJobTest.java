/*
 * Tests each screen's options menu and its up and back navigation. Every screen is started on its
 * own with the start dialogs skipped; its menu is built into a RoboMenu and each item is selected
 * in turn, then the activity it started is compared with the opens map. Up is checked through the
 * parent that NavUtils finds, and back through the intent the screen starts or through its
 * finishing.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: every screen's menu, up and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

	/**
	 * The screens besides MainActivity; each is started directly with no intent of its own.
	 */
	private static final Class<?>[] SCREENS = {MealActivity.class, DiaryActivity.class,
			IntoleranceActivity.class, ExportActivity.class, ExportImportActivity.class,
			SettingsActivity.class, PremiumActivity.class, DonateActivity.class};

	private final Map<Integer, Class<?>> opens = new HashMap<Integer, Class<?>>();

	@Before
	public void skipTheStartDialogs() {
		Steps.skipStartDialogs();
		opens.put(R.id.action_gotodiary, DiaryActivity.class);
		opens.put(R.id.action_intolerance, IntoleranceActivity.class);
		opens.put(R.id.action_export, ExportActivity.class);
		opens.put(R.id.action_settings, SettingsActivity.class);
		opens.put(R.id.action_premium, PremiumActivity.class);
		opens.put(R.id.action_donate, DonateActivity.class);
	}

	private static Activity start(Class<?> screen) {
		Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
		Steps.idle();
		return activity;
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachMenuItemOpensTheScreenItNames() {
		// s = -1 stands for MainActivity, so the main screen is tested along with every entry of
		// SCREENS.
		for (int s = -1; s < SCREENS.length; s++) {
			Class<?> screen = s < 0 ? MainActivity.class : SCREENS[s];
			Activity activity = start(screen);
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			// Each screen's menu must hold at least five items.
			assertTrue(screen.getSimpleName(), menu.size() >= 5);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				assertTrue(activity.onOptionsItemSelected(item));
				// The message names the screen and the item title, so a failure points at the item
				// that opened the wrong screen.
				assertEquals(screen.getSimpleName() + " " + item.getTitle(),
						opens.get(item.getItemId()).getName(), started(activity));
			}
		}
	}

	@Test
	public void screensStartUnderAnActionBarWithNoTitleView() {
		for (Class<?> screen : new Class<?>[] {MainActivity.class, MealActivity.class,
				IntoleranceActivity.class, ExportImportActivity.class}) {
			ActivityController<? extends Activity> controller =
					Robolectric.buildActivity(screen.asSubclass(Activity.class));
			// the Material action bar holds its title in a view with no id
			controller.get().setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
			// getActionBar returns null when the window has no action bar, so a screen without one
			// fails here.
			assertTrue(screen.getSimpleName(), controller.setup().get().getActionBar().isShowing());
		}
	}

	@Test
	public void upAndBackLeadToTheMainScreen() {
		for (Class<?> screen : SCREENS) {
			Activity activity = start(screen);
			// The up target must be MainActivity for every screen.
			assertEquals(screen.getSimpleName(), MainActivity.class.getName(),
					NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
			activity.onBackPressed();
			// MealActivity asks before leaving on back; the positive button confirms, and idle
			// lets the resulting navigation happen.
			if (activity instanceof MealActivity) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				Steps.idle();
			}
			// ExportImportActivity only finishes on back and starts nothing, so the intent checks
			// are skipped for it.
			if (activity instanceof ExportImportActivity) {
				assertTrue(activity.isFinishing());
				continue;
			}
			Intent back = shadowOf(activity).getNextStartedActivity();
			assertEquals(screen.getSimpleName(), MainActivity.class.getName(), back.getComponent().getClassName());
			// The back intent must carry FLAG_ACTIVITY_CLEAR_TOP, so the existing main screen is
			// brought forward instead of a new one being stacked on top.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}
}
