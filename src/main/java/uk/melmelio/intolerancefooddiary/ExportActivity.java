package uk.melmelio.intolerancefooddiary;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import uk.melmelio.intolerancefooddiary.other.AppPreferences;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;
import uk.melmelio.intolerancefooddiary.util.ExportDatePickerFragment;

/**
 * Writes the diary entries of a date range to a CSV file in the IntoleranceFoodDiary folder and
 * offers it by e-mail; also the way to the backup and restore screen.
 */
public class ExportActivity extends FragmentActivity implements DatePickerDialog.OnDateSetListener
{
	private Calendar startCalendar = Calendar.getInstance(TimeZone.getDefault());
	private Calendar endCalendar = Calendar.getInstance(TimeZone.getDefault());
	/**
	 * True while the date picker sets the start date, false for the end date.
	 */
	private boolean pickingStart;
	private EditText emailText;
	private AppPreferences emailPreferences;

	/**
	 * Adds a back button in an action bar if the device supports it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableActionBarUp()
	{
		if(Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void updateDateButtons()
	{
		SimpleDateFormat myDateFormat = new SimpleDateFormat("EEE, dd - MMM - yyyy", Locale.getDefault());
		((Button) findViewById(R.id.button_exportStart)).setText(myDateFormat.format(startCalendar.getTime()));
		((Button) findViewById(R.id.button_exportEnd)).setText(myDateFormat.format(endCalendar.getTime()));
	}

	private void showDateDialog(Calendar calendar)
	{
		Bundle arg = new Bundle();
		arg.putLong("setDate", calendar.getTimeInMillis());
		DialogFragment newFragment = new ExportDatePickerFragment();
		newFragment.setArguments(arg);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public void showStartDatePicker(View v)
	{
		pickingStart = true;
		showDateDialog(startCalendar);
	}

	public void showEndDatePicker(View v)
	{
		pickingStart = false;
		showDateDialog(endCalendar);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		if(pickingStart)
			startCalendar.set(year, month, day);
		else
			endCalendar.set(year, month, day);
		updateDateButtons();
	}

	/**
	 * Quotes a CSV field that holds a comma, a quote or a line break, doubling its quotes.
	 */
	private static String csvField(String value)
	{
		if(value == null)
			return "";
		if(value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))
			return "\"" + value.replace("\"", "\"\"") + "\"";
		return value;
	}

	/**
	 * Writes the entries of the chosen range to a CSV file and offers it by e-mail.
	 *
	 * @param v The view where the click action was performed
	 */
	public void exportEntries(View v)
	{
		// Storage access is asked for as the backup screen asks; the user taps again once granted.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
		{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					112);
			return;
		}

		String emailAddress = emailText.getText().toString().trim();
		emailPreferences.setEmailAddress(emailAddress);

		SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String startDate = myDateFormat.format(startCalendar.getTime());
		String endDate = myDateFormat.format(endCalendar.getTime());

		FoodDiaryDbHelper diaryDb = new FoodDiaryDbHelper(this);
		if(diaryDb.countEntries(startDate, endDate) == 0)
		{
			Toast.makeText(this, "ERROR!\nNo diary entries between these dates.", Toast.LENGTH_LONG).show();
			return;
		}

		// MainActivity makes the IntoleranceFoodDiary folder at start; it is made again if it is gone.
		File exportFile = new File(Environment.getExternalStorageDirectory(),
				"IntoleranceFoodDiary/IFD_Export_" + startDate + "_" + endDate + ".csv");
		exportFile.getParentFile().mkdirs();

		Cursor cursor = diaryDb.exportData(startDate, endDate);
		try
		{
			Writer writer = new OutputStreamWriter(new FileOutputStream(exportFile), "UTF-8");
			writer.write("Date,Time,Type,Item\n");
			// exportData leaves the cursor on its first row.
			do
			{
				writer.write(csvField(cursor.getString(cursor.getColumnIndex("Date"))) + ","
						+ csvField(cursor.getString(cursor.getColumnIndex("Time"))) + ","
						+ csvField(cursor.getString(cursor.getColumnIndex("Type"))) + ","
						+ csvField(cursor.getString(cursor.getColumnIndex("Item"))) + "\n");
			} while(cursor.moveToNext());
			writer.close();
		}
		catch (Exception e)
		{
			Toast.makeText(this, "ERROR:" + e.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		finally
		{
			cursor.close();
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		send.putExtra(Intent.EXTRA_SUBJECT, "Intolerance Food Diary: entries " + startDate + " to " + endDate);
		send.putExtra(Intent.EXTRA_TEXT, "Intolerance Food Diary: the diary entries are attached as a CSV file.");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));
		send.setType("text/csv");
		// With no app to send it, startActivity throws; a toast says so instead.
		try
		{
			startActivity(send);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the backup and restore screen.
	 *
	 * @param v The view where the click action was performed
	 */
	public void openExportImport(View v)
	{
		startActivity(new Intent(this, ExportImportActivity.class));
	}

	/**
	 * Opens the diary.
	 */
	public void openDiary()
	{
		Long currentTime = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
		Intent diaryIntent = new Intent(this, DiaryActivity.class);
		diaryIntent.putExtra(getString(R.string.user_cal_final_intent), currentTime);
		startActivity(diaryIntent);
	}

	@Override
	public void onBackPressed()
	{
		Intent goHomeIntent = new Intent(this, MainActivity.class);
		goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goHomeIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export);
		enableActionBarUp();

		// The start defaults to the earliest diary date, which needs a row; else today.
		FoodDiaryDbHelper diaryDb = new FoodDiaryDbHelper(this);
		if(diaryDb.getAllEntries().size() > 0)
		{
			try
			{
				startCalendar.setTime(diaryDb.getEarliestDate());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		updateDateButtons();

		emailPreferences = new AppPreferences(getApplicationContext());
		emailText = (EditText) findViewById(R.id.editText_exportEmail);
		emailText.setText(emailPreferences.getEmailAddress());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.export, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.action_gotodiary:
			openDiary();
			return true;

		case R.id.action_intolerance:
			startActivity(new Intent(getApplicationContext(), IntoleranceActivity.class));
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

		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
