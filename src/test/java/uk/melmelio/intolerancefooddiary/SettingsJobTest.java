/*
 * Tests SettingsActivity as opened from the main screen's menu. @Before starts MainActivity and
 * builds settings from the intent its settings item starts; tap then clicks a preference's row in
 * the settings list as a touch would. The tests check that a trimmed meal name reaches the
 * preference, its title and a new main screen's button, that the clock setting changes time
 * labels, and where the email, nested-screen and dictionary entries lead.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: settings, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	/**
	 * Built from the intent the main menu started, so it opens exactly as it does from the main
	 * screen.
	 */
	private SettingsActivity settings;

	@Before
	public void openSettings() {
		Steps.skipStartDialogs();
		main = Steps.startMain();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps a preference in the settings list, as a user does. */
	private void tap(Preference preference) {
		// Finds the preference's row position by identity in the root adapter and clicks that row;
		// a preference not in the list is never clicked, though idle still runs.
		ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				settings.getListView().performItemClick(null, i, adapter.getItemId(i));
			}
		}
		Steps.idle();
	}

	@Test
	public void mealNamesAreTrimmedAndNameTheButtonsAndTheClockFormatsTimes() {
		EditTextPreference meal1 = (EditTextPreference) settings.findPreference("pref_meal_1");
		// The name is given with surrounding spaces; the stored value and the title must both be
		// "Brunch", and a main screen started afterwards labels the button "+ Brunch".
		meal1.setText("  Brunch  ");
		assertEquals("Brunch", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_meal_1", ""));
		assertEquals("Brunch", meal1.getTitle().toString());
		MainActivity next = Steps.startMain();
		assertEquals("+ Brunch", ((Button) next.findViewById(R.id.button_meal1)).getText().toString());

		((ListPreference) settings.findPreference("pref_clock")).setValue("2");
		MealActivity meal = Steps.press(next, R.id.button_meal1);
		// With the clock set to "2", 20:05 must show as "8:05 PM" on the time button.
		meal.onTimeSet(null, 20, 5);
		assertEquals("8:05 PM", ((Button) meal.findViewById(R.id.buttonTime)).getText().toString());
	}

	@Test
	public void entriesOpenTheirScreensAndShowTheVersion() {
		assertEquals("1.0", settings.findPreference("pref_version_name").getSummary().toString());

		tap(settings.findPreference("pref_email"));
		assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());
		// With activity checking on, Robolectric refuses intents no activity can handle, so the
		// second tap takes the no-email-client path; checking is turned off again afterwards.
		shadowOf(app).checkActivities(true);
		tap(settings.findPreference("pref_email"));
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		shadowOf(app).checkActivities(false);

		// Preference 0 is a nested screen that opens in its own dialog.
		PreferenceScreen mealNames = (PreferenceScreen) settings.getPreferenceScreen().getPreference(0);
		tap(mealNames);
		Dialog nested = mealNames.getDialog();
		assertTrue(nested.isShowing());
		View home = nested.findViewById(android.R.id.home);
		// The home view may not carry the click listener itself, so the loop climbs parents until
		// one does, then clicks it to close the dialog.
		while (!home.hasOnClickListeners()) {
			home = (View) home.getParent();
		}
		home.performClick();
		assertFalse(nested.isShowing());

		// Preference 2 is the entry that must open DictionaryActivity.
		Preference dictionary = settings.getPreferenceScreen().getPreference(2);
		tap(dictionary);
		assertEquals(DictionaryActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theUnrenamedSixthMealAsksToBeRenamedInSettings() {
		// The sixth meal button, with its default name, must ask for a rename and open settings
		// when "Go to Settings" is pressed.
		main.findViewById(R.id.button_meal6).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Go to Settings", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Steps.idle();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
