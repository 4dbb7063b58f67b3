package uk.melmelio.intolerancefooddiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests do as a user does: start the app past its first-start dialogs and make entries. */
final class Steps {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Marks the EULA, this version's notes and MealActivity's notice as seen. */
	static void skipStartDialogs() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("eulaIfd", true).putBoolean("firstrun1", false).commit();
		app.getSharedPreferences("ifdPrefs", 0).edit().putBoolean("firstRun", false).commit();
	}

	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Presses a main-screen button and opens the MealActivity it starts, shown as on a device. */
	static MealActivity press(MainActivity main, int buttonId) {
		main.findViewById(buttonId).performClick();
		MealActivity meal = Robolectric.buildActivity(MealActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		// The host leaves the window hidden; a device shows it, which the drop-down waits for.
		meal.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		idle();
		return meal;
	}

	static AutoCompleteTextView field(MealActivity meal, int n) {
		return (AutoCompleteTextView) meal.findViewById(meal.getResources()
				.getIdentifier("foodText" + n, "id", meal.getPackageName()));
	}

	/**
	 * Presses a main-screen button, then in MealActivity sets a day of March 2024 and an hour,
	 * fills the items and saves; returns the diary intent that Save starts.
	 */
	static Intent enter(MainActivity main, int buttonId, int day, int hour, String... items) {
		MealActivity meal = press(main, buttonId);
		meal.onDateSet(null, 2024, Calendar.MARCH, day);
		meal.onTimeSet(null, hour, 0);
		for (int i = 0; i < items.length; i++) {
			field(meal, i + 1).setText(items[i]);
		}
		meal.saveButton(null);
		return shadowOf(meal).getNextStartedActivity();
	}
}
