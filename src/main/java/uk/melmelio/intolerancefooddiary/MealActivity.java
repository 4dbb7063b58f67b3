/*
 * Lets the user enter up to fifteen items for one meal, symptom or comment entry at a chosen date
 * and time, then stores them as diary rows and as autocomplete suggestions. onCreate reads the
 * entry name, its kind and a starting time from the launching intent into mealCalendar. It then
 * finds the numbered text fields by resource name and wires focus listeners to all of them and
 * autocomplete to one. The date and time pickers write back into mealCalendar through onDateSet
 * and onTimeSet, and each of these refreshes the two buttons. saveButton formats mealCalendar into
 * date and time strings, checks the entered text, and either shows an error or writes the rows and
 * opens the diary.
 */
package uk.melmelio.intolerancefooddiary;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteAdapter;
import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteDatabase;
import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteItem;
import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteTextWatcher;
import uk.melmelio.intolerancefooddiary.autocomplete.CustomAutoCompleteView;
import uk.melmelio.intolerancefooddiary.util.MealDatePickerFragment;
import uk.melmelio.intolerancefooddiary.util.TimeFormatFactory;
import uk.melmelio.intolerancefooddiary.util.TimePickerFragment;
import uk.melmelio.intolerancefooddiary.other.AppContext;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;
import uk.melmelio.intolerancefooddiary.other.FoodEntry;

public class MealActivity extends FragmentActivity
		implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	
		/**
		 * Resolved once, when the class loads, from the application context, so AppContext must
		 * already hold a context before MealActivity is first touched. The three type codes below
		 * are then fixed for the life of the process.
		 */
		private static final Resources appResources
			= AppContext.getContext().getResources();
		
		public static final int resTypeMeal
			= appResources.getInteger(R.integer.RES_TYPE_MEAL);
		public static final int resTypeSymptom
			= appResources.getInteger(R.integer.RES_TYPE_SYMPTOM);
		public static final int resTypeComment
			= appResources.getInteger(R.integer.RES_TYPE_COMMENT);
	
		/**
		 * Holds the entry's date and time. onCreate overwrites it from the intent, the pickers
		 * change single fields of it, and saveButton and the button labels read from it.
		 */
		private Calendar mealCalendar = Calendar.getInstance();
		private FoodDiaryDbHelper diaryDb;
		private AutocompleteDatabase suggestionDb;
		private String mealType;
		public CustomAutoCompleteView autoCompleteView;
		public ArrayAdapter autoCompleteAdapter;
		public AutocompleteDatabase autoCompleteDb;
		public AutocompleteItem[] suggestionItems;
		String[] foodTextIds;
		private long mealTimeMillis;
		/**
		 * Index into foodFields used for the initial autocomplete binding and for the highlighted
		 * background; 0 is the first field. It is public, so other classes can change it, and
		 * highlightSelectedField reads it.
		 */
		public int focusedIndex = 0;
		private String clockFormat;
			
		/**
		 * Sizes foodTextIds, foodFields and every loop over the fields, so the layout must define
		 * views named foodText1 through foodText15.
		 */
		private int fieldCount = 15;
		private EditText[] foodFields = new EditText[fieldCount];
		
		/**
		 * Starts as the meal kind; onCreate replaces it with the intent's value. saveButton stores
		 * and checks suggestions under this kind, so each kind keeps its own suggestion list.
		 */
		public int buttonType = resTypeMeal;
	
		/**
		 * Set up the {@link android.app.ActionBar}, if the API is available.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void setupActionBar() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
		
		/**
		 * Binds autocomplete to the field at index: looks the view up by its generated name, adds
		 * the item-click and text-change listeners, and gives it an adapter over an empty array.
		 * Any exception, including a null view from a missing name, is printed and swallowed, so
		 * that field simply gets no suggestions.
		 */
		public void setupAutoComplete(int index) {
			try {
				
				autoCompleteDb = new AutocompleteDatabase(this);
				
				autoCompleteView = (CustomAutoCompleteView)
						findViewById(getResources()
								.getIdentifier(foodTextIds[index], "id",
								"uk.melmelio.intolerancefooddiary"));
							
				autoCompleteView.setOnItemClickListener(new MealFoodClickListener(MealActivity.this));
				autoCompleteView.addTextChangedListener(new AutocompleteTextWatcher(MealActivity.this));
							
				// The adapter starts with no suggestions at all.
				suggestionItems = new AutocompleteItem[]{};
			
				// set our adapter
				autoCompleteAdapter = new AutocompleteAdapter(this, R.layout.autocomplete_list, suggestionItems);
				
				autoCompleteView.setAdapter(autoCompleteAdapter);
				
				autoCompleteDb.close();
				
			} catch (NullPointerException e) { e.printStackTrace(); }
			  	catch (Exception e) { e.printStackTrace(); }
		}
		
		/**
		 * Resets all fields to the normal background first, then marks the one at focusedIndex, so
		 * exactly one field looks selected afterwards.
		 */
		public void highlightSelectedField() {
			
			for (int i=0; i<fieldCount; i++) {
				foodFields[i].setBackgroundResource(R.drawable.textbg);
			}
			foodFields[focusedIndex].setBackgroundResource(R.drawable.textbg_sel);
			
		}
		
		public void attachFocusListeners() {
			for (int i=0; i<fieldCount; i++) {
				// Each listener is built with this activity and the field's own index i.
				foodFields[i].setOnFocusChangeListener(new MealFocusListener(this,i));
			}
		}
		
		/**
		 * Sets the date button to a long form of mealCalendar, coloured differently when its day
		 * is today, then sets the time button using the user's clock format preference.
		 */
		public void updateDateTimeButtons() {
			
			Calendar calToday = Calendar.getInstance(TimeZone.getDefault());
			// Comparing day-only strings ignores the time of day, so 08:00 and 23:59 on the same
			// day give equal strings and both count as today.
			SimpleDateFormat myDateFormatCompare = new
					SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			String dateCompareToday = myDateFormatCompare.format(calToday.getTime());
			String dateCompareSelected = myDateFormatCompare.format(mealCalendar.getTime());
			
			
			SimpleDateFormat myDateFormat = new
					SimpleDateFormat("EEE, dd - MMM - yyyy", Locale.getDefault());
			String dateString = myDateFormat.format(mealCalendar.getTime());
			
			Button displayDate = (Button) findViewById(R.id.buttonDate);
			displayDate.setText(dateString);
			if (dateCompareSelected.equals(dateCompareToday))
				displayDate.setTextColor(this.getResources()
						.getColor(R.color.ifd_text_button_today));
			else
				displayDate.setTextColor(this.getResources().getColor(R.color.ifd_text_button));
			
			TimeFormatFactory timeFormatFactory = new TimeFormatFactory();
			java.text.DateFormat myTimeFormat = timeFormatFactory.createTimeFormat(clockFormat);
			
			String timeString = myTimeFormat.format(mealCalendar.getTime());
			
			Button displayTime = (Button) findViewById(R.id.buttonTime);
			displayTime.setText(timeString);
		}	
	
		/**
		 * Deletes every diary entry, then writes the same fixed schedule of 23 rows per day: 5
		 * breakfast, 5 lunch, 4 dinner, 4 snacks and 5 symptoms. Ten days give 230 rows.
		 */
		public void prefillSampleData() {
			diaryDb = new FoodDiaryDbHelper(this);
			diaryDb.clearEntries();
			
			// Set up ten days of sample data
			Calendar myCal = Calendar.getInstance(TimeZone.getDefault());
			int i = 0;
			// Starting nine days back and running i from 0 through 9 covers ten days, the last of
			// them being today.
			myCal.add(Calendar.DAY_OF_MONTH, - 9); // Start nine days back
			SimpleDateFormat myDateFormat = new
					SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String dateString = myDateFormat.format(myCal.getTime());
			
			do {
				// Breakfast x5
				diaryDb.addEntry(new FoodEntry(dateString, "07:30", "Breakfast", "cornflakes"));
				diaryDb.addEntry(new FoodEntry(dateString, "07:30", "Breakfast", "toast"));
				diaryDb.addEntry(new FoodEntry(dateString, "07:30", "Breakfast", "butter"));
				diaryDb.addEntry(new FoodEntry(dateString, "07:30", "Breakfast", "coffee"));
				diaryDb.addEntry(new FoodEntry(dateString, "07:30", "Breakfast", "milk"));
				// Symptom x1
				diaryDb.addEntry(new FoodEntry(dateString, "09:04", "Symptoms", "headache"));
				// Snack x1
				diaryDb.addEntry(new FoodEntry(dateString, "10:39", "Snack", "coffee"));
				// Lunch x5
				diaryDb.addEntry(new FoodEntry(dateString, "13:25", "Lunch", "ham"));
				diaryDb.addEntry(new FoodEntry(dateString, "13:25", "Lunch", "bread"));
				diaryDb.addEntry(new FoodEntry(dateString, "13:25", "Lunch", "strawberry jam"));
				diaryDb.addEntry(new FoodEntry(dateString, "13:25", "Lunch", "crisps"));
				diaryDb.addEntry(new FoodEntry(dateString, "13:25", "Lunch", "apple"));
				// Symptom x1
				diaryDb.addEntry(new FoodEntry(dateString, "15:04", "Symptoms", "stomach cramps"));
				// Snack x1
				diaryDb.addEntry(new FoodEntry(dateString, "16:08", "Snack", "coffee"));
				// Symptom x1
				diaryDb.addEntry(new FoodEntry(dateString, "17:45", "Symptoms", "headache"));
				// Dinner x4
				diaryDb.addEntry(new FoodEntry(dateString, "19:45", "Dinner", "chicken"));
				diaryDb.addEntry(new FoodEntry(dateString, "19:45", "Dinner", "rice"));
				diaryDb.addEntry(new FoodEntry(dateString, "19:45", "Dinner", "mango chutney"));
				diaryDb.addEntry(new FoodEntry(dateString, "19:45", "Dinner", "sweetcorn"));
				// Snack x1
				diaryDb.addEntry(new FoodEntry(dateString, "20:15", "Snack", "coffee"));
				// Symptom x1
				diaryDb.addEntry(new FoodEntry(dateString, "20:45", "Symptoms", "headache"));
				// Snack x1
				diaryDb.addEntry(new FoodEntry(dateString, "22:30", "Snack", "jam"));
				// Symptom x1
				diaryDb.addEntry(new FoodEntry(dateString, "23:45", "Symptoms", "headache"));
				
				myCal.add(Calendar.DAY_OF_MONTH, + 1); // Wind forward to next day
				dateString = myDateFormat.format(myCal.getTime());
				i++;
			} while (i<=9); // Ten days
			diaryDb.close();
		}
	
		public void openDiary() {
			// Opens the diary at the current time, not at the time chosen on this screen.
			Long selectedTime = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
			Intent diaryIntent = new Intent(this, DiaryActivity.class);
				diaryIntent.putExtra(getString(R.string.user_cal_final_intent), 
						selectedTime);
			startActivity(diaryIntent);
		}
	
		public void openSettings() {
			startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
		}
	
		public void openExport() {
			startActivity(new Intent(getApplicationContext(), ExportActivity.class));
		}
	
		public void openIntolerance() {
			startActivity(new Intent(getApplicationContext(), IntoleranceActivity.class));
		}
		
		public void openPremium() {
			startActivity(new Intent(getApplicationContext(), PremiumActivity.class));
		}
		
		/**
		 * Asks before leaving, since the fields are not saved anywhere yet. "No" only closes the
		 * dialog, and "Yes" is handled by MealHomeClickListener.
		 */
		@Override
		public void onBackPressed() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
			.setMessage("If you leave this screen without saving, you will"
			+" lose everything you have entered so far.\n\nAre you sure you want to go back?")
			.setPositiveButton("Yes",new MealHomeClickListener(this))
			.setNegativeButton("No", null)
			.create()
			.show();
			
		}
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_meal);
			setupActionBar();
			
			// Clock format preference, falling back to "1" when never set. It is used by
			// TimeFormatFactory and passed to the time picker.
			clockFormat = PreferenceManager.getDefaultSharedPreferences(this)
					.getString(this.getResources().getString(R.string.PREF_KEY_CLOCK), "1");
			
			Intent mealIntent = getIntent();
			mealType = mealIntent.getStringExtra(getString(R.string.meal_type_final_intent));
			buttonType = mealIntent.getIntExtra(getString(R.string.button_type_final_intent),
					MealActivity.resTypeMeal);
			// Without this extra the time is 0, which is the start of the epoch.
			mealTimeMillis = mealIntent.getLongExtra(getString(R.string.user_cal_final_intent),0);
			mealCalendar.setTimeInMillis(mealTimeMillis);
			updateDateTimeButtons();
			
			TextView myMealType = (TextView) findViewById(R.id.textViewForMealValue);
			myMealType.setText(mealType + " :");
			
			// Colours the heading by entry kind; any other value leaves the layout's own colour.
			if (buttonType == resTypeMeal) {
				myMealType.setTextColor(getResources().getColor(R.color.ifd_onWhiteText_food));
			} else if (buttonType == resTypeSymptom) {
			myMealType.setTextColor(getResources().getColor(R.color.ifd_onWhiteText_symptom));
			} else if (buttonType == resTypeComment) {
			myMealType.setTextColor(getResources().getColor(R.color.ifd_onWhiteText_comment));
			}
			
			foodTextIds = new String[fieldCount];
			for (int i = 0; i < fieldCount; i++ ) {
				// Names are one above the array index, so index 0 becomes "foodText1" and index 14
				// becomes "foodText15".
				foodTextIds[i] = "foodText" + Integer.toString(i+1);
			}
			for (int i=0; i<fieldCount; i++) {
				int id = this.getResources()
						.getIdentifier(foodTextIds[i], "id", "uk.melmelio.intolerancefooddiary");
				// getIdentifier returns 0 for a name the package does not define, and findViewById
				// then returns null for that slot.
				foodFields[i] = (EditText) findViewById(id);
			}
			
			// Only the field at focusedIndex, the first one at this point, gets autocomplete here.
			setupAutoComplete(focusedIndex);
			
			attachFocusListeners();

			// Show warning on first run:
			SharedPreferences preferences = this.getSharedPreferences("ifdPrefs", 0);
			// Shows the notice only while the flag is absent or true, then stores false so that
			// later launches skip it.
			if (preferences.getBoolean("firstRun", true)) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Intolerance Food Diary\nImportant Information");
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage(getString(R.string.firstrun_welcome));
				builder.setNeutralButton("OK", null).show();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("firstRun", false);
					editor.commit();
			}
			// Looks up the platform's action bar title by name. A result of 0 means the platform
			// has no such id; the action bar may also hold no view under it.
			int idActionBar = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			// Lets the platform title wrap to two lines at 16dp when that view exists.
			if (idActionBar > 0 && findViewById(idActionBar) != null) {
				TextView title = (TextView) findViewById(idActionBar);
				title.setSingleLine(false);
				title.setMaxLines(2);
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
		}

		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.meal, menu);
			
			return true;
			
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Only the date fields change, so the picked hour and minute survive. The month is
			// zero-based, which is what Calendar expects.
			mealCalendar.set(Calendar.YEAR, year);
			mealCalendar.set(Calendar.MONTH, month);
			mealCalendar.set(Calendar.DAY_OF_MONTH, day);
			updateDateTimeButtons();
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
	    	
	    	// Stays true for every item handled here; any other item returns the superclass
	    	// result.
	    	boolean selected = true;
	    	
		        switch (item.getItemId()) {
		        	case android.R.id.home:
		        		NavUtils.navigateUpFromSameTask(this);
				        break;
		            case R.id.action_intolerance:
		            	openIntolerance();
		                break;
		            case R.id.action_export:
		            	openExport();
		                break;
		            case R.id.action_settings:
		            	openSettings();
		                break;
		            case R.id.action_premium:
		            	openPremium();
		                break;
		            case R.id.action_donate:
		            	openDonate();
		            	break;
		            case R.id.action_gotodiary:
		            	openDiary();
		                break;
		            default:
		                selected = super.onOptionsItemSelected(item);
		        }
		        return selected;
		    }
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Seconds and milliseconds keep their old values, but the stored time string only uses
			// hours and minutes.
			mealCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mealCalendar.set(Calendar.MINUTE, minute);
			updateDateTimeButtons();
		}

		public void openDonate() {
			startActivity(new Intent(getApplicationContext(), DonateActivity.class));
		}

	    /**
	     * Checks run in order: first field empty, the special first-field value, another type
	     * at the same date and time, then insert. Only the first field is required, and later empty fields
	     * are skipped, so gaps are allowed.
	     */
	    public void saveButton(View view) {
	    	
	    	
	    	// Retrieve Meal Date
	    	Long selectedTime = mealCalendar.getTimeInMillis();
	    	
	    	// Date and time are stored as separate strings. For example, 7:45 pm becomes "19:45"
	    	// in 24-hour form whatever the clock preference is.
	    	SimpleDateFormat myDateFormat = new
	    			SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    	String dateString = myDateFormat.format(mealCalendar.getTime());
	    	
	    	// Retrieve Meal Time
	    	String timeString;
	    	SimpleDateFormat tf = new SimpleDateFormat("HH:mm", Locale.getDefault());  
	    	timeString = tf.format(mealCalendar.getTime());
	    	
	    	// Retrieve Food array
	    	String[] fields = new String[fieldCount];
	    	for (int j=0; j<fieldCount; j++) {
	    		// Trimmed and lower-cased with UK rules, so "  Toast " and "toast" are stored the
	    		// same way and match the same suggestion.
	    		fields[j] = foodFields[j].getText().toString()
	    				.trim().toLowerCase(Locale.UK);
	    	}
	    	
	    	mealType.trim();
	    	
	    	diaryDb = new FoodDiaryDbHelper(this);
	    	// Computed before the branches, even when the first field is empty; every branch
	    	// closes this helper again.
	    	boolean duplicate = diaryDb.hasOtherTypeEntry(dateString, timeString, mealType);
	    		    	
	    	// After trimming, a field holding only spaces is the empty string and counts as empty
	    	// here.
	    	if (fields[0].matches("")) { // If nothing is entered into first field
	    	
	    		diaryDb.close();
	    		
	    		Toast.makeText(
	    		this,
	    		"ERROR!\nPlease enter at least one item into first box.",
	    		Toast.LENGTH_LONG
	    		).show();
	    	
	    	} else if (fields[0].matches("q2e4t6")) { // Developer pass key: fills in sample data
	    	
	    		diaryDb.close();
	    		
	    		// When the first field holds this exact value, the whole diary is replaced with
	    		// sample data. Nothing typed is saved, and the screen stays open.
	    		prefillSampleData();
	    		
	    	} else if (duplicate) { // Cannot add another identical meal time
	    		
	    		diaryDb.close();
	    		
	    		Toast.makeText(
	    		this,
	    		"ERROR!\nThere is already another meal entered for this exact"
	    		+ " date and time.\nTry changing the time by 1 minute.",
	    		Toast.LENGTH_LONG
	    		).show();
	    	
	    	} else { //If user has entered at least one item and the meal date/time is unique
	    		
	    		// Prepare database
				suggestionDb = new AutocompleteDatabase(this);
				
	    		//Insert all entered foods into database:
	    		for (int i=0; i<fieldCount; i++) {
	    			
	    			// IF suggestion box is NOT empty
	    			if (fields[i].length()>0) {
	    					
	    					//Insert current meal into db
		    				diaryDb.addEntry(new FoodEntry(dateString, timeString, mealType, fields[i]));
		    				// The suggestion is checked and stored under buttonType, so the same
		    				// word can exist once for each kind.
		    				boolean isNew = suggestionDb.isNewSuggestion(fields[i], buttonType);
		    				if (isNew) {
		    					suggestionDb.addSuggestion(new AutocompleteItem(fields[i]), buttonType);
		    				}
	    				}
	    			}
				diaryDb.close();
				suggestionDb.close();
	    									
				// Switch to the DiaryActivity
	    		Intent diaryActivity = new Intent(this, DiaryActivity.class);
				// Opens the diary at this entry's time, and passes the entry name under a fixed
				// literal key.
				diaryActivity.putExtra(getString(R.string.user_cal_final_intent), selectedTime); 			
				diaryActivity.putExtra("uk.melmelio.intolerancefooddiary.MEALTRANSFINAL", mealType);
				startActivity(diaryActivity);
				// Finishing means that Back from the diary does not return to the filled-in form.
				finish();
			}	
		}
	    
	    /**
	     * Passes mealCalendar's current millis as "setDate" so the picker can open on it. The
	     * activity implements OnDateSetListener, whose onDateSet writes a chosen date into
	     * mealCalendar.
	     */
	    public void showDatePickerDialog(View view) {
	        Date setDateMeal = mealCalendar.getTime();
	    	Bundle arg = new Bundle();
	    		arg.putLong("setDate", setDateMeal.getTime());
        DialogFragment newFragment = new MealDatePickerFragment();
	    newFragment.setArguments(arg);
        newFragment.show(getSupportFragmentManager(), "datePicker");
	    }
	    
	    public void showTimePickerDialog(View view) {
	    	Date setTimeMeal = mealCalendar.getTime();
	    	Bundle arg = new Bundle();
	    		arg.putLong("setTime", setTimeMeal.getTime());
	    	// Passes clockFormat so the picker can follow the same clock preference as the time
	    	// button.
	    	DialogFragment newFragment = new TimePickerFragment(clockFormat);
        	newFragment.setArguments(arg);
        	newFragment.show(getSupportFragmentManager(), "timePicker");
	    }
	}
