/*
 * Serves as the app's home screen: it builds buttons for meals, symptoms and comments and opens
 * the entry screen for the one pressed. Each button handler stamps the current time, picks an
 * entry type and sends the label, time and type as extras to MealActivity. At creation it labels
 * the buttons from saved settings, creates the export folder and opens both databases once. On the
 * first run it starts a license check whose answer comes back through onPurchase; otherwise, or
 * when the license is invalid, it loads a banner ad unless ads have been paid off. The options
 * menu and ad view lifecycle are also handled here.
 */
package uk.melmelio.intolerancefooddiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import uk.melmelio.intolerancefooddiary.autocomplete.AutocompleteDatabase;
import uk.melmelio.intolerancefooddiary.billing.BillingHelper;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener;
import uk.melmelio.intolerancefooddiary.billing.PurchaseListener;
import uk.melmelio.intolerancefooddiary.other.AppContext;
import uk.melmelio.intolerancefooddiary.other.AppPreferences;
import uk.melmelio.intolerancefooddiary.other.EulaChecker;
import uk.melmelio.intolerancefooddiary.other.FoodDiaryDbHelper;

public class MainActivity extends Activity implements PurchaseListener {
	
	// application resources
	private static final Resources resources = AppContext.getContext().getResources();
	
	// entry types sent with each button press
	private static final int mealButtonType = resources.getInteger(R.integer.RES_TYPE_MEAL);
	/**
	 * These class-wide values are read once, when the class loads, through AppContext, so that
	 * context must already be available before the class is first used.
	 */
	private static final int symptomButtonType = resources.getInteger(R.integer.RES_TYPE_SYMPTOM);
	private static final int commentButtonType = resources.getInteger(R.integer.RES_TYPE_COMMENT);
	
	// used to check if user has valid license
	private BillingHelper licenseChecker;
	
	// handles the result of the licence query
	PurchaseFinishedListener licenseListener = new MainActivityBillingListener(this); 
	
	// [advertising] ad preferences
	AppPreferences adPreferences;
    
    // custom meal names
    private String meal1Name;
    private String meal2Name;
    private String meal3Name;
    private String meal4Name;
    private String meal6Name;
    /**
     * Label that ships with the sixth meal slot; pressMeal6 compares the saved name against it to
     * tell whether the user has renamed that slot yet.
     */
    private String defaultMeal6Name;
    
    // symptoms and comments
    private String symptomName;
    private String commentName;
    
    // custom meal buttons
    private Button meal1Button;
    private Button meal2Button;
    private Button meal3Button;
    private Button meal4Button;
	/**
	 * Symptom and comment buttons share the row of meal buttons but carry fixed labels from
	 * resources and their own entry types.
	 */
	private Button meal5SymptomButton;
	private Button meal6Button;
	private Button meal7CommentButton;
	
	// db helpers
	private FoodDiaryDbHelper diaryDbHelper;
	/**
	 * Both helpers are only used in onCreate to open and close their databases; they are not kept
	 * open afterwards.
	 */
	private AutocompleteDatabase autocompleteDbHelper;
	
	// time of the current entry, in milliseconds
	private Long lastActionTime;
	
	// selected type of button
	private int selectedButtonType = mealButtonType;
	
    // AdMob banners
    private AdView adView;
	
    boolean adsLoaded;
    
    /**
     * Hands licenseListener to the billing helper's asynchronous inventory query; it requires
     * licenseChecker to exist, which only happens on the first-run path in onCreate.
     */
    private void registerLicenseListener() {
    	licenseChecker.queryInventoryAsync(licenseListener);
    }
    
    /**
     * Clearing the first-run flag before loading ads means the next onCreate takes the else branch
     * and calls loadAds directly instead of starting a new license check.
     */
    final void enableAdsFallback() {
		adPreferences = new AppPreferences(getApplicationContext());
		adPreferences.setFirstRun(false);
        loadAds();
    }

	/**
	 * Uses reflection to set the private ViewConfiguration field sHasPermanentMenuKey to false on
	 * this activity's configuration; any failure, such as the field not existing on a given
	 * platform build, is caught and only printed.
	 */
	private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

    /**
     * getTimeInMillis gives milliseconds since the epoch, so the chosen time zone does not change
     * the stored number; the value is shared by every press handler through lastActionTime.
     */
    public void updateTimestamp() {
        Calendar userCal = Calendar.getInstance(TimeZone.getDefault());
        lastActionTime = userCal.getTimeInMillis();
    }
    
	@Override
	public void onPurchase(LicenseResult result) {
		// Chooses between the two license outcomes: a successful result queries the inventory
		// again through onLicenseValid, a failed one switches to ads through onLicenseInvalid.
		if (result.isSuccess()) {
			onLicenseValid();
		} else {
			onLicenseInvalid();
		}
		
	}
	
    // Load ad when app starts
    public void loadAds() {
		// Rebuilds the preferences object on each call so a paid-for-no-ads flag written elsewhere
		// is seen; if it is set, nothing is added to the screen.
		adPreferences = new AppPreferences(getApplicationContext());		
    	if (adPreferences.hasPaidForNoAds()) return;
    			
        int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // Ads are only created when Play services reports SUCCESS; any other status leaves adView
        // null, which the lifecycle methods below check for.
        if (isGooglePlayServicesAvailable == ConnectionResult.SUCCESS) {
        	
            // Create an ad.
        	
        	adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            String ADMOB_ID = getResources().getString(R.string.admob_id);
            adView.setAdUnitId(ADMOB_ID);
            
            // Add the AdView to the view hierarchy. The view will have no size
            // until the ad is loaded.
            LinearLayout layout = (LinearLayout) findViewById(R.id.adsContainer);
            // Requires the layout to contain a LinearLayout with id adsContainer; each call that
            // gets this far adds another AdView to it.
            layout.addView(adView);

            // Create an ad request. Check logcat output for the hashed device ID to
            // get test ads on a physical device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("0DC97380223B36EFD11F258E662AD7C2")
                    .build();
            
            // Start loading the ad.
            adView.loadAd(adRequest);
            
        }
    }
    
    protected void onLicenseValid() {
    	// purchase or license restore successful 
    	registerLicenseListener();
    }

    protected void onLicenseInvalid() {
    	// show ads instead
    	enableAdsFallback();
    }
	
	public void openDiary() {
        // The diary opens at the current moment, passed under the same extra key the entry buttons
        // use for their timestamp.
        Long rightNowCal = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
		Intent intent = new Intent(MainActivity.this, DiaryActivity.class);
        intent.putExtra(this.getString(R.string.user_cal_final_intent), rightNowCal);
        startActivity(intent);		
	}
	
	public void openSettings(){
		Intent intent = new Intent(getApplicationContext(),	SettingsActivity.class);
		startActivity(intent);
	}
	
	public void openExport() {
		Intent intent = new Intent(getApplicationContext(),	ExportActivity.class);
		startActivity(intent);		
	}
	
	public void openIntolerance() {
		Intent intent = new Intent(getApplicationContext(),	IntoleranceActivity.class);
		startActivity(intent);
	}
	
	public void openPremium() {
		Intent intent = new Intent(getApplicationContext(),	PremiumActivity.class);
		startActivity(intent);
	}
	
	public void openDonate() {
		Intent intent = new Intent(getApplicationContext(),	DonateActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		// With readAgain false, defaults from the settings XML are written only for keys not set
		// yet, so the reads below get those defaults on a fresh install instead of the empty
		// fallback.
		PreferenceManager.setDefaultValues(this, R.layout.activity_settings, false);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		meal1Name = preferences.getString(getResources().getString(R.string.PREF_KEY_MEAL1), "");
		meal2Name = preferences.getString(getResources().getString(R.string.PREF_KEY_MEAL2), "");
		meal3Name = preferences.getString(getResources().getString(R.string.PREF_KEY_MEAL3), "");
		meal4Name = preferences.getString(getResources().getString(R.string.PREF_KEY_MEAL4), "");
		meal6Name = preferences.getString(getResources().getString(R.string.PREF_KEY_MEAL6), "");
		// trim user input
		meal1Name = meal1Name.trim();
		meal2Name = meal2Name.trim();
		meal3Name = meal3Name.trim();
		meal4Name = meal4Name.trim();
		meal6Name = meal6Name.trim();
		
		// Read after trimming the user names so pressMeal6 compares a trimmed saved name with the
		// resource text as it stands.
		defaultMeal6Name = resources.getString(R.string.main_meal6);
		
		symptomName = resources.getString(R.string.main_meal5);
		commentName = resources.getString(R.string.main_meal7);
		
		meal1Button = (Button) findViewById(R.id.button_meal1);
		meal1Button.setText("+ " + meal1Name);

		meal2Button = (Button) findViewById(R.id.button_meal2);
		meal2Button.setText("+ " + meal2Name);
		
		meal3Button = (Button) findViewById(R.id.button_meal3);
		meal3Button.setText("+ " + meal3Name);

		meal4Button = (Button) findViewById(R.id.button_meal4);
		meal4Button.setText("+ " + meal4Name);
		
		meal6Button = (Button) findViewById(R.id.button_meal6);
		meal6Button.setText("+ " + meal6Name);
		
		meal5SymptomButton = (Button) findViewById(R.id.button_meal5symptom);
		meal5SymptomButton.setText("+ " + symptomName);
		
		meal7CommentButton = (Button) findViewById(R.id.button_meal7comment);
		meal7CommentButton.setText("+ " + commentName);
		
		disablePermanentMenuKey();
		
		
		// Seeds lastActionTime so it is never null, even before any button is pressed.
		updateTimestamp();
		
		EulaChecker eula = new EulaChecker(this);
		// Called after the buttons are set up and before the ads or license work starts.
		eula.checkEulaAndVersion();
		
		// make ActionBar title multiline with a smaller text size
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id",  "android");
        if (titleId > 0 && findViewById(titleId) != null) {
            TextView textView = (TextView) findViewById(titleId);
            textView.setSingleLine(false);
            textView.setMaxLines(2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        
        // create export folder
        File backupFolder = new File(Environment.getExternalStorageDirectory(), "IntoleranceFoodDiary");
        // mkdirs creates any missing parent folders; its result is not checked, so a folder that
        // cannot be made is passed over silently.
        if (!backupFolder.exists() ) backupFolder.mkdirs();
        
        // check ads and premium status
		adPreferences = new AppPreferences(getApplicationContext());
        // Only the first run checks the license; later runs go straight to loadAds, and the
        // first-run flag is cleared in enableAdsFallback when the license turns out invalid.
        if (adPreferences.isFirstRun()) {
        	String pubKey1 = (String) getResources().getText(R.string.security_pubKey1);
        	String pubKey4 = (String) getResources().getText(R.string.security_pubKey4);
        	
        	// The billing key is joined from the first resource part, the literal text and the
        	// last resource part, in that order; changing any part or the order alters the key
        	// given to BillingHelper.
        	String pubKey = pubKey1
        			+ "Nc/F/bpLptvIjp4/Yeumim/7i2sEYlBeJ1PIhDIIHkwZ9OsppwC0Ukw8QJkgyzua3cPWHg+wTQG39N"
        			+ "vowAMLB7ZhaqugjP0NDgwL2rWTUOE1USMHXGa9jYPXxNgBisOCP+G4BtYF4enlEK2sQzm6SkwGU"
        			+ pubKey4;
        	
        	licenseChecker = new BillingHelper(this, pubKey);
        	
        	// check licence status
    		licenseChecker.startSetup(this);
    		
    		// the result arrives in onPurchase
        	
        } else {
        	loadAds();
        }
        
        diaryDbHelper = new FoodDiaryDbHelper(this);
        autocompleteDbHelper = new AutocompleteDatabase(this);
        
        // Opens each database for writing once at startup, then closes it straight away; the
        // screens that need the data open their own connections.
        diaryDbHelper.getWritableDatabase();
        autocompleteDbHelper.getWritableDatabase();
        
        diaryDbHelper.close();
        autocompleteDbHelper.close();
    }
    

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	
	@Override
	public void onDestroy(){
		// The ad view is destroyed before the activity's own teardown; it is null when ads were
		// skipped or Play services was unavailable.
		if (adView != null) {
            adView.destroy();
        }
		super.onDestroy();
		
		// licenseChecker exists only when onCreate took the first-run path, hence the null check;
		// clearing it afterwards stops later code from reusing a disposed helper.
		if (licenseChecker != null) licenseChecker.dispose();
		licenseChecker = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
        // Each handled item opens its screen and returns true to mark the selection consumed;
        // unknown ids fall through to the superclass.
        case R.id.action_intolerance:
        	openIntolerance();
            return true;
        case R.id.action_export:
        	openExport();
            return true;
        case R.id.action_settings:
        	openSettings();
            return true;
        case R.id.action_premium:
        	openPremium();
            return true;
        case R.id.action_donate:
        	openDonate();
        	return true;
        case R.id.action_gotodiary:
        	openDiary();
            return true;
        default:
            return super.onOptionsItemSelected(item);
	    }
	}

    // Ads methods
    @Override
    public void onPause() {
        // The ad is paused before the superclass call, mirroring onResume, which resumes it only
        // after the activity has resumed.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    // Ads methods
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
      
    public void pressMeal1(View view) {
    	// The timestamp is taken on the press itself, so the entry records when the button was
    	// tapped rather than when the screen first opened.
    	updateTimestamp();
    	selectedButtonType = mealButtonType;
    	Intent intent = new Intent(this, MealActivity.class);
    	String buttonValue = meal1Name;
    	// Every press handler sends the same three extras (label, time, entry type) to
    	// MealActivity, differing only in the label and type chosen.
    	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
    	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
    	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
    	startActivity(intent);
    }
    
    public void pressMeal2(View view) {
    	updateTimestamp();
    	selectedButtonType = mealButtonType;
    	Intent intent = new Intent(this, MealActivity.class);
    	String buttonValue = meal2Name;
    	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
    	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
    	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
    	startActivity(intent);
    }
    
    public void pressMeal3(View view) {
    	updateTimestamp();
    	selectedButtonType = mealButtonType;
    	Intent intent = new Intent(this, MealActivity.class);
    	String buttonValue = meal3Name;
    	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
    	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
    	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
    	startActivity(intent);
    }
    
    public void pressMeal4(View view) {
    	updateTimestamp();
    	selectedButtonType = mealButtonType;
    	Intent intent = new Intent(this, MealActivity.class);
    	String buttonValue = meal4Name;
    	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
    	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
    	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
    	startActivity(intent);
    }
    
    public void pressMeal5Symptom(View view) {
    	updateTimestamp();
    	// Symptoms reuse MealActivity and are told apart only by the symptom entry type sent in
    	// the third extra.
    	selectedButtonType = symptomButtonType;
   	 	Intent intent = new Intent(this, MealActivity.class);
    	String buttonValue = symptomName;
    	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
    	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
    	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
    	startActivity(intent);
    }
    
    public void pressMeal6(View view) {
    	updateTimestamp();

    	// An unrenamed sixth slot blocks the entry: the user gets a dialog whose positive button
    	// leads to settings through MainSettingsClickListener, while the negative button simply
    	// closes the dialog.
    	if (meal6Name.equals(defaultMeal6Name)) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("You should change the default name of this meal. Do this via the settings menu.")
    		.setPositiveButton("Go to Settings", new MainSettingsClickListener(this))
    		.setNegativeButton("Go Back", null).create().show();
    	} else {
    		selectedButtonType = mealButtonType;
       	 	Intent intent = new Intent(this, MealActivity.class);
        	String buttonValue = meal6Name;
        	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
        	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
        	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
        	startActivity(intent);
    	}
    }
    
    public void pressMeal7Comment(View view) {
    	updateTimestamp();
    	// Comments likewise reuse MealActivity, using the comment entry type and the fixed comment
    	// label as the meal name.
    	selectedButtonType = commentButtonType;
   	 	Intent intent = new Intent(this, MealActivity.class);
    	String buttonValue = commentName;
    	intent.putExtra(this.getString(R.string.meal_type_final_intent), buttonValue);
    	intent.putExtra(this.getString(R.string.user_cal_final_intent), lastActionTime);
    	intent.putExtra(this.getString(R.string.button_type_final_intent), selectedButtonType);
    	startActivity(intent);
    }
}
