package uk.melmelio.intolerancefooddiary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import uk.melmelio.intolerancefooddiary.other.AppPreferences;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;
import uk.melmelio.intolerancefooddiary.other.IntoleranceEntry;
import uk.melmelio.intolerancefooddiary.other.IntoleranceListAdapter;

/**
 * Ranks each distinct food by how often it was eaten within a chosen number of hours before the
 * selected symptom.
 */
public class IntoleranceActivity extends Activity
	implements AdapterView.OnItemSelectedListener, OnSeekBarChangeListener{

	/**
	 * Window length in hours, limited to 1 to 24, 30, 36, 42 or 48 by the seek bar mapping in
	 * onProgressChanged.
	 */
	private int hours = 5;
	/**
	 * Stays empty until the spinner reports a selection in onItemSelected.
	 */
	private String selectedSymptom = "";
    ListView listView;
    ArrayList resultList;
    IntoleranceListAdapter intoleranceAdapter;
 
    private AdView adView;
	private AppPreferences premiumChecker;

	/**
	 * Ordering comes entirely from EntryValueDescComparator. The LinkedHashMap keeps that order
	 * when it is iterated.
	 */
	public static Map sortByValue(Map map)
	{
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new EntryValueDescComparator());

		Map result = new LinkedHashMap();

		for(Iterator it = list.iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			result.put(entry.getKey(), entry.getValue());
		}
   
		return result;
	}
	
	/**
	 * Adds a back button in an action bar if the device supports it.
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableActionBarUp()
    {
    	if(Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB)
    		getActionBar().setDisplayHomeAsUpEnabled(true);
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
    
    /**
     * Opens Settings. 
     */
    public void openSettings()
    {
        Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(settingsIntent);    	
    }

    /**
     * Opens export activity, where diary data can be exported. 
     */
    public void openExport()
    {
        Intent exportIntent = new Intent(getApplicationContext(), ExportActivity.class);
        startActivity(exportIntent);    	
    }

    /**
     * Calculates for each food how strongly it is linked to the selected symptom.
     * 
     * @param v The view where the click action was performed
     */
    public void calculateIntolerances(View v)
	{
    	FoodDiaryDbHelper mDbHelper = new FoodDiaryDbHelper(this);
    	Cursor txtCursor = mDbHelper.getDistinctFoodItems();
    	Cursor symptCounts = mDbHelper.getSymptomCounts();
    	
    	// No food entries and no symptom counts each get their own message. The calculation runs
    	// only when both are present.
    	if(txtCursor.getCount() == 0)
    	{
	    	// alert the user there are no food entries in the diary
	    	Toast.makeText(this, "ERROR!\nNo food entries in diary yet.", Toast.LENGTH_LONG).show();
    	}
    	else if(symptCounts.getCount() > 0)
    	{
        	listView = (ListView) findViewById(R.id.list_intolerances);

        	resultList = new ArrayList();
        	// The list is reset to one blank row before the results replace it at the end.
        	resultList.add(new IntoleranceEntry("", ""));	
        	intoleranceAdapter = new IntoleranceListAdapter(this, resultList);
        	listView.setAdapter(intoleranceAdapter);

        	// All three maps are keyed by food name. syntoms counts entries eaten inside a symptom
        	// window, foods counts all entries, and ratios holds the final score.
        	Map<String, Integer> syntoms = new HashMap<String, Integer>();
        	Map<String, Integer> foods = new HashMap<String, Integer>();
        	Map<String, Integer> ratios = new HashMap<String, Integer>();
        	
        	// initialise the counts of all food items
        	Cursor foodCursor = mDbHelper.getDistinctFoodItems();
        	// The do-while reads the current row before advancing, so the cursor must already be
        	// on a row. The count check above ensures at least one distinct food exists.
        	do
        	{
        		syntoms.put(foodCursor.getString(0), 0);
        		foods.put(foodCursor.getString(0), 0);
        		ratios.put(foodCursor.getString(0), 0);
        	} while(foodCursor.moveToNext());
        	
        	Cursor c = mDbHelper.getFoodEntries();
        	Cursor symptoms = mDbHelper.querySymptomsByItem(selectedSymptom);
        
            mDbHelper.close();
        		
        	Date foodDate = null;
        	Date symptDate = null;
        	// Columns 1 and 2 of both food and symptom rows are joined with a space and must match
        	// this pattern.
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        	Calendar cal = Calendar.getInstance();

        	// for each food entry
        	do
        	{
        		// calculate food date
                try
                {
                	String foodDateStr = c.getString(1) + " " + c.getString(2);
           			foodDate = dateFormat.parse(foodDateStr);
                }
                catch(ParseException e)
                {
                     e.printStackTrace();
                     foodDate = null;
                }

                // Column 4 must equal the names from getDistinctFoodItems column 0. Otherwise the
                // get below returns null and unboxing throws.
                String currentItem = c.getString(4);
            	int itemOccurrance;

                // for each symptom event
            	do
            	{
                	String symptDateStr = symptoms.getString(1) + " " + symptoms.getString(2);

                	// convert text date to Date
                    try
                    {
                   		symptDate = dateFormat.parse(symptDateStr);
                    } 
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                        symptDate = null;
                    }
                	
                	// go back the selected number of hours from the symptom date
                	cal.setTime(symptDate);
            		// The window is open at both ends. For a symptom at 14:00 with hours 5, only
            		// food after 09:00 and before 14:00 counts.
            		cal.add(Calendar.HOUR_OF_DAY, -hours);
            		Date windowStart = cal.getTime();

            		itemOccurrance = syntoms.get(currentItem);
            		
                	if(foodDate.before(symptDate) && foodDate.after(windowStart))
                	{
                		itemOccurrance++;
                		syntoms.put(currentItem, itemOccurrance);
                		// Each food entry is counted at most once, at the first matching symptom,
                		// so a food's window count never exceeds its entry count.
                		break;
                	}
            	} while(symptoms.moveToNext());
            	
            	// Rewinds the symptom cursor for the next food entry.
            	symptoms.moveToFirst();
            	
                // increment the count for this food item
            	int itemCount = foods.get(currentItem);
            	itemCount++;
            	foods.put(currentItem, itemCount);
        	} while(c.moveToNext());
        	
        	// get the largest number of occurrences of food appearance for any specific symptom
        	int maxOcc = Collections.max(syntoms.values());
        	
        	// go through each food occurrence for any symptom
        	foodCursor.moveToFirst();
        	do
        	{
        		// get the occurrence for this food
        		int foodOcc = syntoms.get(foodCursor.getString(0));
        		
        		// also, get the count for this specific food
        		int foodItemCount = foods.get(foodCursor.getString(0));
        		
        		// percentage occurrence for this food, weighted by its occurrence relative to the largest one
        		int ratio = Math.round((((float)foodOcc/(float)foodItemCount)*(float)100)*
        				((float)foodOcc/(float)maxOcc));  

            	ratios.put(foodCursor.getString(0), ratio);
        	} while(foodCursor.moveToNext());
        	
        	Map<String, Integer> sortedMap = sortByValue(ratios);
        	// Re-inserting existing keys into a LinkedHashMap keeps their original positions, so
        	// the sorted order survives.
        	sortedMap.putAll(ratios);
        	
        	resultList = new ArrayList();
        	
            Iterator itr = sortedMap.entrySet().iterator();
            while(itr.hasNext())
            {   
                @SuppressWarnings("rawtypes")
            	Map.Entry entry = (Map.Entry)itr.next();
                // Each row shows the food name and its score followed by a percent sign.
                resultList.add(new IntoleranceEntry((String) entry.getKey(),
                		Integer.toString((Integer)entry.getValue()) + "%"));
            }
            
            intoleranceAdapter = new IntoleranceListAdapter(this, resultList);
        	listView.setAdapter(intoleranceAdapter);
        	foodCursor.close();
        	c.close();
        	symptoms.close();
    	}
    	else
    	{
	    	// alert the user there are no symptoms in the diary
	    	Toast.makeText(this, "ERROR!\nNo Symptoms in diary yet.", Toast.LENGTH_LONG).show();
    	}
    	txtCursor.close();
    	symptCounts.close();
	}        
    
	/**
	 * Opens premium shop, in order to purchase a premium upgrade. 
	 */
	public void openPremium()
	{
	    Intent premiumIntent = new Intent(getApplicationContext(), PremiumActivity.class);
	    startActivity(premiumIntent);
		
	}
	
	/**
	 * Opens the in-app purchase activity that allows users to donate. 
	 */
	public void openDonate()
	{
	    Intent donateIntent = new Intent(getApplicationContext(), DonateActivity.class);
	    startActivity(donateIntent);    	
	}
    
    @Override
    public void onBackPressed()
    {
        // Back returns to MainActivity with CLEAR_TOP instead of simply finishing this screen.
        // super is not called, so the default back handling does not run.
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // set the activity contents
        setContentView(R.layout.activity_intolerance);

		// enables the up button in the action bar if there is an action bar
        enableActionBarUp();

        premiumChecker = new AppPreferences(getApplicationContext());
        boolean premiumPaid = premiumChecker.hasPaidForNoAds();

		if(!premiumPaid && GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS)
		{
			// Create an ad.
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.admob_id));

			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.
			LinearLayout layout = (LinearLayout) findViewById(R.id.adsContainer);
			layout.addView(adView);
			
			// Create an ad request.
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

			// Add the test devices.
			adRequestBuilder
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("0D75DC50FE8523BCB39024BF8FFC8ACC");

			// Start loading the ad.
			adView.loadAd(adRequestBuilder.build());
		}

		SeekBar seekbar = (SeekBar)findViewById(R.id.seekBar1);
		// Progress 0 to 23 maps to 1 to 24 hours, and 24 to 27 maps to 30, 36, 42 and 48 hours.
		seekbar.setMax(27);
		// hours - 1 is the matching progress only while hours is 24 or less.
		seekbar.setProgress(hours - 1);
		seekbar.setOnSeekBarChangeListener(this);
		
		TextView nameText = (TextView) findViewById(R.id.textView_intolerance_hours_value);
		nameText.setText(Integer.toString(hours));
		
    	FoodDiaryDbHelper mDbHelper = new FoodDiaryDbHelper(this);

    	// Without entries the spinner gets no adapter, and selectedSymptom stays empty.
    	if(mDbHelper.getAllEntries().size() > 0)
    	{
	    	// A cursor backing a SimpleCursorAdapter must include an _id column, here alongside
	    	// Item.
	    	Cursor cursor = mDbHelper.getSymptomCounts();

	    	// The desired columns to be bound
	        String[] columns = new String[]
	        {
	        	"Item"
	        };
	    	 
	        // the XML defined views which the data will be bound to
	        int[] to = new int[]
	        {
	        	R.id.symptoms_list
	        };
	    	 
	        // create the adapter using the cursor pointing to the desired data 
	        //as well as the layout information
	        SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(
	            this, R.layout.symptoms_list, cursor, columns, to);

	        // Specify the layout to use when the list of choices appears
	        dataAdapter.setDropDownViewResource(R.layout.symptoms_list);
	         
	        // attach data adapter to spinner
	        Spinner s = (Spinner) findViewById(R.id.intolerance_spinner_select_symptom);
	        // The spinner also reports its initial selection, so selectedSymptom is filled without
	        // user action.
	        s.setOnItemSelectedListener(this);
	        s.setAdapter(dataAdapter);
    	}

    	// let the title within the action bar wrap onto two lines
        final int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        if(actionBarTitle > 0 && findViewById(actionBarTitle) != null)
        {
	        TextView title = (TextView) findViewById(actionBarTitle);
    	    
	        // set the text view properties
        	title.setSingleLine(false);
        	title.setMaxLines(2);
    	    
        	// set actual size
        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }
	
	@Override
	public void onDestroy()
	{
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.intolerance, menu);
	    
	    return true;
	}

	/**
	 * id is the _id of the chosen row, and it is used to look up the symptom name.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		FoodDiaryDbHelper mDbHelper = new FoodDiaryDbHelper(this);

		// look up the symptom for the selected row
		selectedSymptom = mDbHelper.getItemById(String.valueOf(id));
	}
	
	@Override
	public void onNothingSelected(AdapterView parent)
	{
	  // Do nothing.
	}

    /**
     * Launched when a menu option is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        case R.id.action_export:
            // go to the export activity
        	openExport();
            return true;

        case R.id.action_settings:
            // go to the settings activity
        	openSettings();
            return true;

        case R.id.action_premium:
            // launch the premium activity for purchase
        	openPremium();
            return true;

        case R.id.action_donate:
            // launch the donate activity for making one-off donations
        	openDonate();
            return true;

        case R.id.action_gotodiary:
            // go to the diary activity
        	openDiary();
            return true;

    	case android.R.id.home:
    		// the android built-in action was selected - navigate up to the parent activity
            NavUtils.navigateUpFromSameTask(this);
    		return true;
    		
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		TextView textView = (TextView) findViewById(R.id.textView_intolerance_hours_value);
		// Example: progress 3 gives 4 hours, and progress 24 gives 30 hours.
		if(progress < 24)
		{
			textView.setText(Integer.toString(progress + 1));
			hours = progress + 1;
		}
		if(progress == 24)
		{
			textView.setText("30");
			hours = 30;
		}
		if(progress == 25)
		{
			textView.setText("36");
			hours = 36;
		}
		if(progress == 26)
		{
			textView.setText("42");
			hours = 42;
		}
		if(progress == 27)
		{
			textView.setText("48");
			hours = 48;
		}
	}

	/**
	 * Required by OnSeekBarChangeListener; only progress changes matter here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
}
