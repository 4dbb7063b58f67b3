/*
 * Tests MealActivity by driving it as a user would, after the start dialogs are skipped before
 * each test. press opens MealActivity from a main-screen button, pickDateAndTime sets a fixed day
 * and time through the picker dialogs, and save fills the numbered fields and clicks Save. Results
 * are read back from FoodDiaryDbHelper through rows and from AutocompleteDatabase, and shown lists
 * are compared through words. Saves within a test build on one another, so a later save sees the
 * rows and suggestions left by earlier ones.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteDatabase;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;
import uk.melmelio.intolerancefooddiary.other.FoodEntry;

/**
 * Jobs 3, 4, 5 and 10: entries made through MealActivity from the main screen's buttons, the
 * suggestions they leave, the sample data, and the dictionary screen reached from settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

	/**
	 * The Robolectric application; each read opens a new FoodDiaryDbHelper or AutocompleteDatabase
	 * on it, so it sees whatever the saves before it wrote.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void skipFirstRunDialogs() {
		// Runs before every test so MainActivity opens straight onto its buttons and a press
		// reaches MealActivity without a first-run dialog in the way.
		Steps.skipStartDialogs();
	}

	private static void idle() {
		// Runs queued main-thread work, so dialogs, toasts and finishes caused by a click exist
		// before the test inspects them.
		Steps.idle();
	}

	/** Presses a main-screen button and opens the MealActivity it starts. */
	private static MealActivity press(int button) {
		return Steps.press(Steps.startMain(), button);
	}

	/** Sets 5 March 2024, 08:15 through the two pickers' dialogs. */
	private static void pickDateAndTime(MealActivity meal) {
		// Order matters: getLatestDialog returns only the last dialog shown, so the date dialog is
		// confirmed before the time button opens the next one, and idle runs after each click so
		// the dialog exists.
		meal.findViewById(R.id.buttonDate).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2024, Calendar.MARCH, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		meal.findViewById(R.id.buttonTime).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 15);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Fills the fields in order and presses Save. */
	private static void save(MealActivity meal, String... items) {
		for (int i = 0; i < items.length; i++) {
			// Fields are numbered from 1, so items[0] goes into field 1; fields past the given
			// items are not touched and keep any earlier text.
			Steps.field(meal, i + 1).setText(items[i]);
		}
		ArrayList<View> found = new ArrayList<View>();
		// Save is found by its visible text rather than an id; get(0) takes the first match and
		// throws if no view shows "Save".
		meal.getWindow().getDecorView().findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private List<String> rows(String date) {
		List<String> rows = new ArrayList<String>();
		for (Object o : new FoodDiaryDbHelper(app).getAllEntries()) {
			FoodEntry e = (FoodEntry) o;
			// Keeps only entries on the given day, in getAllEntries order, each as "time meal
			// item", for example "08:15 Breakfast toast".
			if (e.getDate().equals(date)) {
				rows.add(e.getTime() + " " + e.getMeal() + " " + e.getFoodItem());
			}
		}
		return rows;
	}

	/** The words a list shows: each row's text, or that of its first child (suggestion rows). */
	private static List<String> words(ListAdapter adapter) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			// A suggestion row is a ViewGroup whose first child holds the text; a plain list row
			// is itself the TextView.
			if (row instanceof ViewGroup) row = ((ViewGroup) row).getChildAt(0);
			words.add(((TextView) row).getText().toString());
		}
		return words;
	}

	@Test
	public void job3_breakfastIsStoredSuggestedAndShownInTheDiary() {
		MealActivity meal = press(R.id.button_meal1);
		assertEquals("Breakfast :",
				((TextView) meal.findViewById(R.id.textViewForMealValue)).getText().toString());
		pickDateAndTime(meal);
		// " Tea " and the empty third field check the input rules: the expected rows are "toast"
		// then "tea", lowercased and trimmed, and the empty field adds no row.
		save(meal, "Toast", " Tea ", "");

		assertEquals(List.of("08:15 Breakfast toast", "08:15 Breakfast tea"), rows("2024-03-05"));
		Intent diary = shadowOf(meal).getNextStartedActivity();
		assertEquals(DiaryActivity.class.getName(), diary.getComponent().getClassName());
		Calendar day = Calendar.getInstance();
		// The diary intent carries the chosen day as milliseconds under the extra named by the
		// string resource; the fallback of 0 would give the epoch and fail the day and month
		// checks.
		day.setTimeInMillis(diary.getLongExtra(meal.getString(R.string.user_cal_final_intent), 0));
		assertEquals(5, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
		assertTrue(meal.isFinishing());
		// Both saved words start with "t", so the prefix returns them both, in the order [tea,
		// toast].
		assertEquals("[tea, toast]", Arrays.toString(new AutocompleteDatabase(app)
				.readSuggestions("t", MealActivity.resTypeMeal)));
	}

	@Test
	public void job3_emptyFirstFieldAndAnotherTypeAreRefusedTheSameTypeIsStored() {
		MealActivity meal = press(R.id.button_meal1);
		pickDateAndTime(meal);
		// The first field is empty while the second holds "tea": the save is refused with a toast
		// and nothing is written.
		save(meal, "", "tea");
		assertEquals("ERROR!\nPlease enter at least one item into first box.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, new FoodDiaryDbHelper(app).getAllEntries().size());

		// The same activity is saved again, this time with field 2 cleared, so only "toast" is
		// stored; then a Symptoms entry at the same day and time is refused and its screen stays
		// open.
		save(meal, "toast", "");
		MealActivity symptoms = press(R.id.button_meal5symptom);
		pickDateAndTime(symptoms);
		save(symptoms, "headache");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("already another meal"));
		assertFalse(symptoms.isFinishing());

		MealActivity second = press(R.id.button_meal1);
		pickDateAndTime(second);
		// A second Breakfast at the same day and time is accepted, so both Breakfast rows appear,
		// in the order they were saved.
		save(second, "egg");
		assertEquals(List.of("08:15 Breakfast toast", "08:15 Breakfast egg"), rows("2024-03-05"));
	}

	@Test
	public void job3_theTimePickerKeepsItsClockThroughARotation() {
		// The clock preference "2" is expected to give a 12-hour picker, as the last assertion
		// checks.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.PREF_KEY_CLOCK), "2").commit();
		MainActivity main = Steps.startMain();
		main.findViewById(R.id.button_meal1).performClick();
		// Built through a controller rather than press so that recreate can be called on it.
		ActivityController<MealActivity> meal = Robolectric.buildActivity(MealActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		meal.get().findViewById(R.id.buttonTime).performClick();
		idle();
		// recreate goes through a configuration change; the time dialog must come back showing and
		// still in the 12-hour clock.
		meal.recreate();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(time.isShowing());
		assertFalse(shadowOf(time).getIs24HourView());
	}

	@Test
	public void job4_typingListsTheSavedWordsOfThatTypeAndTappingFillsTheField() {
		// Seeds one Breakfast word, "toast", so the next Breakfast screen has something to
		// suggest.
		save(press(R.id.button_meal1), "toast");

		MealActivity meal = press(R.id.button_meal1);
		AutoCompleteTextView first = Steps.field(meal, 1);
		// Focus is given first so that typing in the field can open the dropdown.
		first.requestFocus();
		first.setText("to");
		idle();
		assertTrue(first.isPopupShowing());
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		assertEquals(List.of("toast"), words(popup.getListView().getAdapter()));
		popup.performItemClick(0);
		assertEquals("toast", first.getText().toString());

		MealActivity symptoms = press(R.id.button_meal5symptom);
		AutoCompleteTextView symptom = Steps.field(symptoms, 1);
		symptom.requestFocus();
		symptom.setText("to");
		idle();
		// Symptoms have no saved words, so "to" matches nothing there: suggestions are kept apart
		// by entry type.
		assertEquals(0, symptom.getAdapter().getCount());
		assertFalse(symptom.isPopupShowing());
	}

	@Test
	public void job5_passKeyLeavesTheSampleDiary() {
		// One unrelated entry is stored first; after the pass key is saved the diary must hold
		// exactly 230 entries.
		new FoodDiaryDbHelper(app).addEntry(new FoodEntry("2020-01-01", "12:00", "Lunch", "soup"));
		save(press(R.id.button_meal1), "q2e4t6");
		assertEquals(230, new FoodDiaryDbHelper(app).getAllEntries().size());
	}

	@Test
	public void job10_dictionaryFromSettingsListsAndDeletesWordsPerType() {
		MealActivity breakfast = press(R.id.button_meal1);
		pickDateAndTime(breakfast);
		save(breakfast, "toast", "tea");
		save(press(R.id.button_meal5symptom), "headache");

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Intent intent = null;
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Scans the top-level preferences for the one whose intent targets DictionaryActivity; if
		// none matches, intent stays null.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Intent target = screen.getPreference(i).getIntent();
			if (target != null && target.getComponent().getClassName()
					.equals(DictionaryActivity.class.getName())) intent = target;
		}
		DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, intent)
				.setup().get();
		ListView list = (ListView) dictionary.findViewById(R.id.list_words);
		assertEquals(List.of("tea", "toast"), words(list.getAdapter()));
		// The two buttons switch the same ListView between symptom words and food words; foods are
		// selected again before the deletions below.
		dictionary.findViewById(R.id.buttonDictionarySymptoms).performClick();
		assertEquals(List.of("headache"), words(list.getAdapter()));
		dictionary.findViewById(R.id.buttonDictionaryFoods).performClick();

		// Row 0 is "tea". Cancelling the dialog leaves both words; confirming it removes "tea"
		// from the list and from AutocompleteDatabase, so "te" then finds nothing.
		shadowOf(list).performItemClick(0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(List.of("tea", "toast"), words(list.getAdapter()));
		shadowOf(list).performItemClick(0);
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("tea"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("toast"), words(list.getAdapter()));
		assertEquals(0, new AutocompleteDatabase(app).readSuggestions("te", MealActivity.resTypeMeal)
				.length);
	}
}
