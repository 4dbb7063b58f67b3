package uk.melmelio.intolerancefooddiary;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import uk.melmelio.intolerancefooddiary.other.FoodCursorAdapter;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;
import uk.melmelio.intolerancefooddiary.other.FoodEntry;
import uk.melmelio.intolerancefooddiary.util.DiaryDatePickerFragment;
import uk.melmelio.intolerancefooddiary.util.TimePickerFragment;

/**
 * One day of the diary, grouped under time headers by FoodCursorAdapter. A tap on an entry offers
 * the options that DiaryRowDialogListener carries out.
 */
public class DiaryActivity extends FragmentActivity
		implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

		FoodDiaryDbHelper diaryDatabase;
		/**
		 * Entry type of the tapped row, handed to MealActivity as its button type.
		 */
		int entryType = MealActivity.resTypeMeal;
		private Calendar diaryCalendar = Calendar.getInstance();
		private String clockFormat;
		private ListView diaryList;
		private FoodCursorAdapter diaryAdapter;
		/**
		 * Row the time, date and name pickers act on; -1 while the date picker chooses the day shown.
		 */
		private long pickedRowId = -1;
		private boolean changeAllRows;

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void setupActionBar() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}

		/**
		 * Shows the entries of the day in diaryCalendar and that day above the list.
		 */
		public void loadDiaryList() {
			SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Cursor cursor = diaryDatabase.queryByDate(myDateFormat.format(diaryCalendar.getTime()));
			if (diaryAdapter == null) {
				diaryAdapter = new FoodCursorAdapter(this, cursor, clockFormat);
				diaryList.setAdapter(diaryAdapter);
			} else {
				diaryAdapter.changeCursor(cursor);
			}

			SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, dd - MMM - yyyy", Locale.getDefault());
			Button displayDate = (Button) findViewById(R.id.buttonDiaryDate);
			displayDate.setText(dayFormat.format(diaryCalendar.getTime()));
		}

		public void previousDay(View view) {
			diaryCalendar.add(Calendar.DAY_OF_MONTH, -1);
			loadDiaryList();
		}

		public void nextDay(View view) {
			diaryCalendar.add(Calendar.DAY_OF_MONTH, 1);
			loadDiaryList();
		}

		/**
		 * The date picker of the day button chooses the day shown.
		 */
		public void showDayPicker(View view) {
			pickedRowId = -1;
			showDateDialog(diaryCalendar.getTimeInMillis());
		}

		private void showDateDialog(long setDate) {
			Bundle arg = new Bundle();
			arg.putLong("setDate", setDate);
			DialogFragment newFragment = new DiaryDatePickerFragment();
			newFragment.setArguments(arg);
			newFragment.show(getSupportFragmentManager(), "datePicker");
		}

		/**
		 * The date and time of an entry in epoch milliseconds, read from its stored yyyy-MM-dd and
		 * HH:mm.
		 */
		private long entryMillis(FoodEntry entry) {
			SimpleDateFormat entryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			try {
				return entryFormat.parse(entry.getDate() + " " + entry.getTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return diaryCalendar.getTimeInMillis();
			}
		}

		/**
		 * Options in the order DiaryRowDialogListener reads them; Symptoms rows lack the last one.
		 */
		public void showEntryOptions(View view, int position, long id) {
			FoodEntry entry = diaryDatabase.getEntryById((int) id);
			String type = entry.getMeal();
			if (type.equals("Symptoms")) {
				entryType = MealActivity.resTypeSymptom;
			} else if (type.equals(getString(R.string.main_meal7))) {
				entryType = MealActivity.resTypeComment;
			} else {
				entryType = MealActivity.resTypeMeal;
			}

			String[] options = {"Delete this entry", "Add items to this meal", "Change the time",
					"Change the date of this entry", "Change the date of the whole meal",
					"Change the name of this meal"};
			if (type.equals("Symptoms")) {
				options = Arrays.copyOf(options, 5);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(entry.getFoodItem() + " - " + type)
			.setItems(options, new DiaryRowDialogListener(this, id, type, entryMillis(entry)))
			.show();
		}

		public void showDeleteDialog(long rowId) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Delete this entry from the diary?")
			.setPositiveButton("Delete", new DiaryDeleteListener(this, rowId))
			.setNegativeButton("Cancel", new DiaryCancelListener(this))
			.show();
		}

		public void showTimePicker(long rowId) {
			pickedRowId = rowId;
			Bundle arg = new Bundle();
			arg.putLong("setTime", entryMillis(diaryDatabase.getEntryById((int) rowId)));
			DialogFragment newFragment = new TimePickerFragment(clockFormat);
			newFragment.setArguments(arg);
			newFragment.show(getSupportFragmentManager(), "timePicker");
		}

		/**
		 * changeAll true moves the whole meal (every row at the entry's date and time), false this
		 * row alone.
		 */
		public void showDatePicker(long rowId, boolean changeAll) {
			pickedRowId = rowId;
			changeAllRows = changeAll;
			showDateDialog(entryMillis(diaryDatabase.getEntryById((int) rowId)));
		}

		public void showMealNamePicker(long rowId) {
			pickedRowId = rowId;
			String[] names = new String[5];
			String[] keys = {getString(R.string.PREF_KEY_MEAL1), getString(R.string.PREF_KEY_MEAL2),
					getString(R.string.PREF_KEY_MEAL3), getString(R.string.PREF_KEY_MEAL4),
					getString(R.string.PREF_KEY_MEAL6)};
			for (int i = 0; i < 5; i++) {
				names[i] = PreferenceManager.getDefaultSharedPreferences(this).getString(keys[i], "").trim();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Change the name of this meal to:")
			.setItems(names, new DiaryFieldChoiceListener(this, names[0], names[1], names[2],
					names[3], names[4]))
			.setNegativeButton("Cancel", new DiaryIgnoreListener(this))
			.show();
		}

		/**
		 * Gives the whole meal of the picked row the new name.
		 */
		public void renameMeal(String name) {
			FoodEntry entry = diaryDatabase.getEntryById((int) pickedRowId);
			diaryDatabase.updateType(entry.getMeal(), name, entry.getDate(), entry.getTime());
			loadDiaryList();
		}

		/**
		 * Another Type at the target date and time is refused, as MealActivity refuses it on save.
		 */
		private void showClashDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ERROR!")
			.setMessage("There is already another meal entered for this exact date and time."
					+ "\nTry changing the time by 1 minute.")
			.setPositiveButton("OK", new DiaryDismissListener(this))
			.show();
		}

		@Override
		public void onBackPressed() {
			Intent goHomeIntent = new Intent(this, MainActivity.class);
			goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goHomeIntent);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_diary);
			setupActionBar();

			clockFormat = PreferenceManager.getDefaultSharedPreferences(this)
					.getString(getString(R.string.PREF_KEY_CLOCK), "1");
			diaryCalendar.setTimeInMillis(getIntent().getLongExtra(getString(R.string.user_cal_final_intent),
					diaryCalendar.getTimeInMillis()));

			diaryDatabase = new FoodDiaryDbHelper(this);
			diaryList = (ListView) findViewById(R.id.list_diary);
			diaryList.setOnItemClickListener(new DiaryItemClickListener(this));
			loadDiaryList();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.diary, menu);
			return true;
		}

		/**
		 * With no picked row the date is the day to show; else the picked row, or its whole meal,
		 * moves to that date at its own time.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar picked = Calendar.getInstance();
			picked.set(year, month, day);
			if (pickedRowId < 0) {
				diaryCalendar.set(year, month, day);
				loadDiaryList();
			} else {
				FoodEntry entry = diaryDatabase.getEntryById((int) pickedRowId);
				String newDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(picked.getTime());
				if (diaryDatabase.hasOtherTypeEntry(newDate, entry.getTime(), entry.getMeal())) {
					showClashDialog();
				} else {
					if (changeAllRows) {
						diaryDatabase.updateDateTime(entry.getDate(), entry.getTime(), newDate, entry.getTime());
					} else {
						diaryDatabase.addEntry(new FoodEntry(newDate, entry.getTime(), entry.getMeal(),
								entry.getFoodItem()));
						diaryDatabase.deleteById(pickedRowId);
					}
					loadDiaryList();
				}
			}
		}

		/**
		 * The whole meal of the picked row moves to the new time on its own date.
		 */
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			FoodEntry entry = diaryDatabase.getEntryById((int) pickedRowId);
			String newTime = String.format(Locale.UK, "%02d:%02d", hourOfDay, minute);
			if (diaryDatabase.hasOtherTypeEntry(entry.getDate(), newTime, entry.getMeal())) {
				showClashDialog();
			} else {
				diaryDatabase.updateDateTime(entry.getDate(), entry.getTime(), entry.getDate(), newTime);
				loadDiaryList();
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case android.R.id.home:
					NavUtils.navigateUpFromSameTask(this);
					return true;
				case R.id.action_intolerance:
					startActivity(new Intent(getApplicationContext(), IntoleranceActivity.class));
					return true;
				case R.id.action_export:
					startActivity(new Intent(getApplicationContext(), ExportActivity.class));
					return true;
				case R.id.action_settings:
					startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
					return true;
				case R.id.action_premium:
					startActivity(new Intent(getApplicationContext(), PremiumActivity.class));
					return true;
				case R.id.action_donate:
					startActivity(new Intent(getApplicationContext(), DonateActivity.class));
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		}
	}
