/*
 * Robolectric tests that save entries through the main screen and MealActivity with Steps.enter.
 * They then check DiaryActivity's day list and its delete, time, date and rename rules. They also
 * check ExportActivity's CSV file and mail intent, and ExportImportActivity's backup and restore.
 * Diary rows are read by asking the list adapter for each row view and joining the separator
 * header, where there is one, to the item text. The dialog helpers click the latest AlertDialog or
 * picker and idle the main looper, so the screen's handlers run before the next assertion.
 */
package uk.melmelio.intolerancefooddiary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteDatabase;
import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteItem;
import uk.melmelio.intolerancefooddiary.other.AppPreferences;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;

/** Jobs 6 (diary), 8 (export) and 9 (backup and restore). */
@RunWith(RobolectricTestRunner.class)
public class DiaryExportJobsTest {

	private Application app;
	private MainActivity main;

	@Before
	public void startMain() {
		// Each test begins with the start dialogs skipped and a freshly started main screen that
		// enter uses.
		app = RuntimeEnvironment.getApplication();
		Steps.skipStartDialogs();
		main = Steps.startMain();
	}

	private static void idle() {
		Steps.idle();
	}

	/** Saves the items through a main-screen button and MealActivity; returns the diary intent. */
	private Intent enter(int buttonId, int day, int hour, String... items) {
		return Steps.enter(main, buttonId, day, hour, items);
	}

	/** Each row of the diary as "header: item", or the item alone under the same header. */
	private static List<String> rows(DiaryActivity diary) {
		ListView list = (ListView) diary.findViewById(R.id.list_diary);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a new row each time, so a header left in a
			// reused view can't show up under a later row.
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.separator);
			rows.add((header == null ? "" : header.getText() + ": ")
					+ ((TextView) row.findViewById(R.id.textV_FoodItem)).getText());
		}
		return rows;
	}

	private static int headerColour(DiaryActivity diary, int position) {
		ListView list = (ListView) diary.findViewById(R.id.list_diary);
		View header = list.getAdapter().getView(position, null, list).findViewById(R.id.separator);
		// The header background colour is what tells food groups from symptom groups, compared
		// with ifd_bg_food1 and ifd_bg_symptom1.
		return ((ColorDrawable) header.getBackground()).getColor();
	}

	/** Taps a diary row; returns its options dialog. */
	private static ShadowAlertDialog tap(DiaryActivity diary, int position) {
		ListView list = (ListView) diary.findViewById(R.id.list_diary);
		// performItemClick needs the row view, position and id as the ListView itself would pass
		// them; the diary answers with its options dialog, which getLatestAlertDialog then
		// returns.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void clickButton(int which) {
		// Idling after the click lets whatever the dialog's listener posted run before the rows
		// are read again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static void changeTime(DiaryActivity diary, int position, int hour) {
		// Option 2 of a row's dialog opens a TimePickerDialog. The new hour is set with minute 0
		// and confirmed with the positive button.
		tap(diary, position).clickOnItem(2);
		idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sets the DatePickerDialog that the last click opened to a day of month of the year. */
	private static void pickDate(int year, int month, int day) {
		// Idles first so the picker that the last click opened is shown and is the latest dialog.
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void diaryShowsOneDayUnderColouredTimeHeaders() {
		// Two Breakfast items and a symptom fall on one day, and a Lunch on the next. The intent
		// from the first entry opens the diary on that first day.
		Intent diaryIntent = enter(R.id.button_meal1, 10, 8, "Toast", "Tea");
		enter(R.id.button_meal5symptom, 10, 10, "Headache");
		enter(R.id.button_meal2, 11, 13, "Soup");
		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, diaryIntent).setup().get();

		// Items are stored lower-cased. A header shows time, then type, once per group, so "tea"
		// follows toast without its own header.
		assertEquals(Arrays.asList("08:00 - Breakfast: toast", "tea", "10:00 - Symptoms: headache"), rows(diary));
		assertEquals(diary.getResources().getColor(R.color.ifd_bg_food1), headerColour(diary, 0));
		assertEquals(diary.getResources().getColor(R.color.ifd_bg_symptom1), headerColour(diary, 2));
		// The next day holds only the Lunch; one day further the list is empty.
		diary.findViewById(R.id.buttonNextDay).performClick();
		assertEquals(Arrays.asList("13:00 - Lunch: soup"), rows(diary));
		diary.findViewById(R.id.buttonNextDay).performClick();
		assertEquals(new ArrayList<String>(), rows(diary));

		// a symptom can't be renamed to a meal
		diary.findViewById(R.id.buttonPreviousDay).performClick();
		diary.findViewById(R.id.buttonPreviousDay).performClick();
		// The symptom row offers 5 options, while a meal row offers a sixth, the rename used
		// further down.
		assertEquals(5, tap(diary, 2).getItems().length);

		// "add items to this meal" opens the Breakfast at 08:00 of that day
		tap(diary, 1).clickOnItem(1);
		Intent mealIntent = shadowOf(diary).getNextStartedActivity();
		assertEquals(MealActivity.class.getName(), mealIntent.getComponent().getClassName());
		assertEquals("Breakfast", mealIntent.getStringExtra(diary.getString(R.string.meal_type_final_intent)));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(mealIntent.getLongExtra(diary.getString(R.string.user_cal_final_intent), 0));
		assertEquals(Arrays.asList(2024, Calendar.MARCH, 10, 8, 0), Arrays.asList(at.get(Calendar.YEAR),
				at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		assertEquals(MealActivity.resTypeMeal, mealIntent.getIntExtra(diary.getString(R.string.button_type_final_intent), 0));

		// Clock preference "2" switches the diary to 12-hour times, and the hour then loses its
		// leading zero.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.PREF_KEY_CLOCK), "2").commit();
		DiaryActivity twelveHour = Robolectric.buildActivity(DiaryActivity.class, diaryIntent).setup().get();
		assertEquals("8:00 AM - Breakfast: toast", rows(twelveHour).get(0));
	}

	@Test
	public void diaryDeletesMovesAndRenamesByTheMealRules() {
		Intent diaryIntent = enter(R.id.button_meal1, 10, 8, "Toast", "Tea", "Jam");
		enter(R.id.button_meal5symptom, 10, 10, "Headache");
		DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, diaryIntent).setup().get();

		// Option 0 asks before deleting. The negative button keeps all four rows; the positive one
		// removes jam.
		tap(diary, 2).clickOnItem(0);
		clickButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, rows(diary).size());
		tap(diary, 2).clickOnItem(0);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("08:00 - Breakfast: toast", "tea", "10:00 - Symptoms: headache"), rows(diary));

		// a new time moves the whole meal
		changeTime(diary, 1, 9);
		assertEquals(Arrays.asList("09:00 - Breakfast: toast", "tea", "10:00 - Symptoms: headache"), rows(diary));

		// beside another Type it is refused and nothing moves
		changeTime(diary, 0, 10);
		assertEquals("ERROR!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("09:00 - Breakfast: toast", "tea", "10:00 - Symptoms: headache"), rows(diary));

		// renaming changes every row of the meal
		tap(diary, 0).clickOnItem(5);
		ShadowAlertDialog names = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"Breakfast", "Lunch", "Dinner", "Snack", "Meal 6"}, names.getItems());
		names.clickOnItem(1);
		assertEquals(Arrays.asList("09:00 - Lunch: toast", "tea", "10:00 - Symptoms: headache"), rows(diary));

		// a new date for one entry moves that row alone
		tap(diary, 1).clickOnItem(3);
		pickDate(2024, Calendar.MARCH, 11);
		assertEquals(Arrays.asList("09:00 - Lunch: toast", "10:00 - Symptoms: headache"), rows(diary));
		diary.findViewById(R.id.buttonNextDay).performClick();
		assertEquals(Arrays.asList("09:00 - Lunch: tea"), rows(diary));
	}

	private ExportActivity openExport() {
		// Calls onOptionsItemSelected directly with a RoboMenuItem, then builds ExportActivity
		// from the intent the main screen started.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
		return Robolectric.buildActivity(ExportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void setRange(ExportActivity export, int startDay, int endDay) {
		// Start and end are each set through their own button's DatePickerDialog, within the month
		// that pickDate is given.
		export.findViewById(R.id.button_exportStart).performClick();
		pickDate(2024, Calendar.MARCH, startDay);
		export.findViewById(R.id.button_exportEnd).performClick();
		pickDate(2024, Calendar.MARCH, endDay);
	}

	@Test
	public void exportWritesTheRangeAsCsvAndOffersItByMail() throws Exception {
		// "Tea, milk" holds a comma, so the CSV has to quote that field. The third entry falls
		// after the range chosen below.
		enter(R.id.button_meal1, 10, 8, "Toast", "Tea, milk");
		enter(R.id.button_meal5symptom, 11, 10, "Headache");
		enter(R.id.button_meal2, 12, 13, "Soup");
		ExportActivity export = openExport();
		// The start button opens on the earliest entry's day, and the end button on today.
		assertEquals("Sun, 10 - Mar - 2024", ((TextView) export.findViewById(R.id.button_exportStart)).getText().toString());
		assertEquals(new java.text.SimpleDateFormat("EEE, dd - MMM - yyyy").format(Calendar.getInstance().getTime()),
				((TextView) export.findViewById(R.id.button_exportEnd)).getText().toString());

		setRange(export, 10, 11);
		((EditText) export.findViewById(R.id.editText_exportEmail)).setText("me@example.org");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// File.delete removes only an empty directory, so this also asserts that the folder
		// existed empty. Deleting it checks that export makes it again.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "IntoleranceFoodDiary").delete());
		export.findViewById(R.id.button_export).performClick();

		// The file name joins the start and end days of the range.
		File csv = new File(Environment.getExternalStorageDirectory(), "IntoleranceFoodDiary/IFD_Export_2024-03-10_2024-03-11.csv");
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(Arrays.asList("Date,Time,Type,Item", "2024-03-10,08:00,Breakfast,toast",
				"2024-03-10,08:00,Breakfast,\"tea, milk\"", "2024-03-11,10:00,Symptoms,headache"), lines);
		// Lines minus the header equal the entries in the range, so each entry yields exactly one
		// CSV line.
		assertEquals(lines.size() - 1, new FoodDiaryDbHelper(app).countEntries("2024-03-10", "2024-03-11"));
		// The mail intent carries the typed address and the CSV file; the address is also stored
		// in AppPreferences for next time.
		Intent send = shadowOf(export).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"me@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(Uri.fromFile(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("me@example.org", new AppPreferences(app).getEmailAddress());

		// a range with no entries: error toast, no file, no mail
		setRange(export, 1, 2);
		export.findViewById(R.id.button_export).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR"));
		assertFalse(new File(csv.getParentFile(), "IFD_Export_2024-03-01_2024-03-02.csv").exists());
		assertNull(shadowOf(export).getNextStartedActivity());
	}

	/** Clicks a backup screen button and confirms its dialog. */
	private static void confirm(ExportImportActivity backup, int buttonId) {
		backup.findViewById(buttonId).performClick();
		clickButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void backupAndRestoreNeedThePurchaseAndStorageAccess() throws Exception {
		enter(R.id.button_meal1, 10, 8, "Toast", "Tea");
		ExportActivity export = openExport();
		export.findViewById(R.id.button_backupRestore).performClick();
		Intent backupIntent = shadowOf(export).getNextStartedActivity();
		assertEquals(ExportImportActivity.class.getName(), backupIntent.getComponent().getClassName());

		// Without the no-ads purchase all four backup buttons are disabled, and the premium notice
		// is shown.
		ExportImportActivity unpaid = Robolectric.buildActivity(ExportImportActivity.class, backupIntent).setup().get();
		for (int id : new int[] {R.id.button_exportDiary, R.id.button_importDiary, R.id.button_exportDic, R.id.button_importDic}) {
			assertFalse(unpaid.findViewById(id).isEnabled());
		}
		assertEquals(unpaid.getString(R.string.exportimport_isPremium),
				((TextView) unpaid.findViewById(R.id.textView_isPremium)).getText().toString());

		new AppPreferences(app).setHasPaidForNoAds(true);
		ExportImportActivity backup = Robolectric.buildActivity(ExportImportActivity.class, backupIntent).setup().get();
		backup.findViewById(R.id.button_exportDiary).performClick();
		// Storage permission isn't granted yet, so the first tap only requests it.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(backup).getLastRequestedPermission().requestedPermissions);

		// the screen copies /data/data/<package>/databases as a device lays it out
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The link points the fixed device path at Robolectric's database directory, so the backup
		// copies the real ifdDatabase file.
		Path devicePath = new File(Environment.getDataDirectory(), "data/uk.melmelio.intolerancefooddiary/databases").toPath();
		Files.createDirectories(devicePath.getParent());
		Files.deleteIfExists(devicePath);
		Files.createSymbolicLink(devicePath, app.getDatabasePath("ifdDatabase").getParentFile().toPath());

		// the backup makes the folder when it is gone
		File folder = new File(Environment.getExternalStorageDirectory(), "IntoleranceFoodDiary");
		// Deleting the folder checks that the backup creates it again.
		assertTrue(folder.delete());
		confirm(backup, R.id.button_exportDiary);
		confirm(backup, R.id.button_exportDic);
		assertTrue(new File(folder, "IFD_Database_Backup").length() > 0);
		assertTrue(new File(folder, "IFD_FoodDictionary_Backup").length() > 0);

		FoodDiaryDbHelper diaryDb = new FoodDiaryDbHelper(app);
		Cursor day = diaryDb.queryByDate("2024-03-10");
		// Deletes the row the returned cursor points at. Together with adding jam, this makes the
		// data differ from the backup, so the restore shows.
		diaryDb.deleteById(day.getLong(day.getColumnIndex("_id")));
		day.close();
		AutocompleteDatabase words = new AutocompleteDatabase(app);
		words.addSuggestion(new AutocompleteItem("jam"), MealActivity.resTypeMeal);
		assertEquals(1, diaryDb.countEntries("2024-03-10", "2024-03-10"));

		confirm(backup, R.id.button_importDiary);
		confirm(backup, R.id.button_importDic);
		assertEquals(app.getString(R.string.exportimport_restoreDicSuccess), ShadowToast.getTextOfLatestToast());
		// The deleted entry is back, jam is unknown again because the restored dictionary predates
		// it, and tea, present at backup, is still known.
		assertEquals(2, new FoodDiaryDbHelper(app).countEntries("2024-03-10", "2024-03-10"));
		assertTrue(new AutocompleteDatabase(app).isNewSuggestion("jam", MealActivity.resTypeMeal));
		assertFalse(new AutocompleteDatabase(app).isNewSuggestion("tea", MealActivity.resTypeMeal));
		// Removes the link so the next run can create it afresh.
		Files.delete(devicePath);
	}
}
