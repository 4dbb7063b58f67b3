package uk.melmelio.intolerancefooddiary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.TimeZone;

import uk.melmelio.intolerancefooddiary.other.AppPreferences;

/**
 * Screen that copies the diary and the autocomplete dictionary databases to and from external
 * storage. The four copy buttons are usable only when AppPreferences reports the no-ads purchase.
 */
public class ExportImportActivity extends Activity
{
	private Button exportDiaryButton;
	private Button importDiaryButton;
	private Button exportDicButton;
	private Button importDicButton;
	private TextView premiumTextView;
	
	private AdView adView;
	/**
	 * onCreate reads the purchase state from this once and uses it to enable or disable the copy
	 * buttons.
	 */
	private AppPreferences premiumChecker;

	/**
	 * Copies the diary database to the local public directory - if possible.
	 */
	@SuppressLint("SdCardPath")
	final void backupDatabase()
	{
		try
		{
			// External storage holds the backup copy, and the data directory holds the live
			// database.
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			// If external storage is not writable, nothing is copied and no message is shown.
			if(sd.canWrite())
			{
				// File collapses the doubled slashes, so this resolves to
				// data/<package>/databases/ifdDatabase under the data directory. It must name the
				// file the diary database is stored in.
				String currentDBPath = "//data//uk.melmelio.intolerancefooddiary//databases//ifdDatabase";
				// restoreDatabase reads this same path, so both must change together.
				// FileOutputStream does not create the IntoleranceFoodDiary folder, so it is made
				// here when it is missing.
				String backupDBPath  = "/IntoleranceFoodDiary/IFD_Database_Backup";
				
				File currentDB = new File(data, currentDBPath);
				File backupDB  = new File(sd, backupDBPath);
				backupDB.getParentFile().mkdirs();
				
				// Opening the output stream truncates any older backup before the copy starts.
				// Both channels are closed when the block ends, also when it throws.
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					// Copies src.size() bytes starting at position 0 of the destination.
					dst.transferFrom(src, 0, src.size());
				}
				
				// The success message appears only after both channels are closed without an
				// exception.
				Toast.makeText(getBaseContext(), getResources().getText(R.string.exportimport_backupSuccess),
						Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			// Any failure ends here as a toast showing the exception text, such as a missing file
			// or denied storage access. Nothing is rethrown.
			Toast.makeText(getBaseContext(), "ERROR:" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces the diary database by the one copied from the local public directory - if possible.
	 */
	@SuppressLint("SdCardPath")
	final void restoreDatabase()
	{
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if(sd.canWrite())
			{
				String currentDBPath = "//data//uk.melmelio.intolerancefooddiary//databases//ifdDatabase";
				String backupDBPath  = "/IntoleranceFoodDiary/IFD_Database_Backup";

				File currentDB = new File(data, currentDBPath);
				File backupDB  = new File(sd, backupDBPath);

				// The source is opened before the destination. If the backup is missing, its open
				// throws before the live database is truncated, so the current data stays
				// untouched.
				// Opening the second stream truncates the live database, and it is then overwritten
				// with the backup bytes.
				try (FileChannel src = new FileInputStream(backupDB).getChannel();
						FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				
				Toast.makeText(getBaseContext(), getResources().getText(R.string.exportimport_restoreSuccess),
						Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getBaseContext(), "ERROR:" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Copies the autocomplete dictionary database to the local public directory - if possible.
	 */
	@SuppressLint("SdCardPath")
	final void backupDictionary()
	{
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if(sd.canWrite())
			{
				// This is the dictionary database; its paths are paired with restoreDictionary
				// exactly as the diary paths are paired.
				String currentDBPath = "//data//uk.melmelio.intolerancefooddiary//databases//ifdAutoComplete";
				String backupDBPath  = "/IntoleranceFoodDiary/IFD_FoodDictionary_Backup";
				
				File currentDB = new File(data, currentDBPath);
				File backupDB  = new File(sd, backupDBPath);
				backupDB.getParentFile().mkdirs();
				
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				
				Toast.makeText(getBaseContext(), getResources().getText(R.string.exportimport_backupDicSuccess),
						Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getBaseContext(), "ERROR:" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces the autocomplete dictionary database by the one copied from the local public
	 * directory - if possible.
	 */
	@SuppressLint("SdCardPath")
	final void restoreDictionary()
	{
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if(sd.canWrite())
			{
				String currentDBPath = "//data//uk.melmelio.intolerancefooddiary//databases//ifdAutoComplete";
				String backupDBPath  = "/IntoleranceFoodDiary/IFD_FoodDictionary_Backup";

				File currentDB = new File(data, currentDBPath);
				File backupDB  = new File(sd, backupDBPath);

				// As in restoreDatabase, the backup is opened first so that a missing backup
				// leaves the live dictionary intact.
				try (FileChannel src = new FileInputStream(backupDB).getChannel();
						FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				
				Toast.makeText(getBaseContext(), getResources().getText(R.string.exportimport_restoreDicSuccess),
						Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getBaseContext(), "ERROR:" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Adds a back button in an action bar if the device supports it.
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableActionBarUp()
    {
    	// getActionBar exists only from Honeycomb on, so older devices skip the up button.
    	if(Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB)
    		getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Enables all controls in order to allow users to import and export diary data.
     */
	public void enablePremiumControls()
	{
		// Text colour and enabled state are set together so an active button also looks active.
		exportDiaryButton.setTextColor(getResources().getColor(R.color.ifd_text_action_button));
		exportDiaryButton.setEnabled(true);
		exportDiaryButton.setClickable(true);
		
		importDiaryButton.setTextColor(getResources().getColor(R.color.ifd_text_action_button));
		importDiaryButton.setEnabled(true);
		importDiaryButton.setClickable(true);
		
		exportDicButton.setTextColor(getResources().getColor(R.color.ifd_text_action_button));
		exportDicButton.setEnabled(true);
		exportDicButton.setClickable(true);
		
		importDicButton.setTextColor(getResources().getColor(R.color.ifd_text_action_button));
		importDicButton.setEnabled(true);
		importDicButton.setClickable(true);

		premiumTextView.setText(getResources().getText(R.string.exportimport_isPremiumYes));
		premiumTextView.setTextColor(getResources().getColor(R.color.ifd_text_darkgreen));
	}

	/**
	 * Disables all controls in order to prevent users from importing and exporting diary data.
	 */
	public void disablePremiumControls()
	{
		// Buttons are greyed out and made non-clickable, so their onClick handlers cannot run.
		exportDiaryButton.setTextColor(getResources().getColor(R.color.ifd_text_button_purchased));
		exportDiaryButton.setEnabled(false);
		exportDiaryButton.setClickable(false);

		importDiaryButton.setTextColor(getResources().getColor(R.color.ifd_text_button_purchased));
		importDiaryButton.setEnabled(false);
		importDiaryButton.setClickable(false);

		exportDicButton.setTextColor(getResources().getColor(R.color.ifd_text_button_purchased));
		exportDicButton.setEnabled(false);
		exportDicButton.setClickable(false);

		importDicButton.setTextColor(getResources().getColor(R.color.ifd_text_button_purchased));
		importDicButton.setEnabled(false);
		importDicButton.setClickable(false);

		premiumTextView.setText(getResources().getText(R.string.exportimport_isPremium));
		premiumTextView.setTextColor(getResources().getColor(R.color.ifd_text_darkred));
	}
	
    /**
     * Opens the diary.
     */
    public void openDiary()
    {
    	// getTimeInMillis is epoch time and does not depend on the time zone. It is passed as a
    	// boxed Long under the key named by R.string.user_cal_final_intent.
    	Long currentTime = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
    	Intent diaryIntent = new Intent(this, DiaryActivity.class);
    	diaryIntent.putExtra(getString(R.string.user_cal_final_intent), currentTime);
        startActivity(diaryIntent);
    }

    /**
     * Opens the intolerance calculator. 
     */
    public void openIntolerance()
    {
        Intent intoleranceIntent = new Intent(getApplicationContext(), IntoleranceActivity.class);
        startActivity(intoleranceIntent);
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
     * Exports the entries contained in the diary.
     * 
     * @param v The view where the click action was performed
     */
    public void exportDiary(View v)
    {
    	int permissionCheck = ContextCompat.checkSelfPermission(this,
    	        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    	// Any result but granted asks for the permission instead of showing the dialog.
    	if(permissionCheck != PackageManager.PERMISSION_GRANTED)
    	{
    		// Request code 112 must match the case in onRequestPermissionsResult. Once access is
    		// granted, the user has to tap the button again, because the callback only shows a
    		// toast.
    		ActivityCompat.requestPermissions(this,
    		        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    		        112);
    	}
    	else
    	{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        
			alert.setIcon(R.drawable.ic_action_view_as_list_dark);
			alert.setTitle(getResources().getText(R.string.exportimport_backupTitle));
			alert.setMessage(getResources().getText(R.string.exportimport_backupMessage));
	
			alert.setPositiveButton(getResources().getText(R.string.exportimport_backupOKButton),
					new ExportListener(this));

			alert.setNegativeButton(android.R.string.no, new ExportImportIgnoreListener(this));
	
			alert.show();
    	}
    }

    /**
     * Exports the entries contained in the food autocomplete dictionary.
     * 
     * @param v The view where the click action was performed
     */
    public void exportDic(View v)
    {
    	int permissionCheck = ContextCompat.checkSelfPermission(this,
    	        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    	if(permissionCheck != PackageManager.PERMISSION_GRANTED)
    	{
    		ActivityCompat.requestPermissions(this,
    		        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    		        112);
    	}
    	else
    	{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setIcon(R.drawable.ic_action_view_as_list_dark);
			alert.setTitle(getResources().getText(R.string.exportimport_backupDicTitle));
			alert.setMessage(getResources().getText(R.string.exportimport_backupDicMessage));

			alert.setPositiveButton(getResources().getText(R.string.exportimport_backupDicOKButton),
					new ExportImportConfirmListener(this));

			alert.setNegativeButton(android.R.string.no, new ExportImportCancelListener(this));
	
			alert.show();
    	}
			
    }

    /**
     * Displays help information about exporting and importing.
     * 
     * @param v The view where the click action was performed
     */
    public void exportImportHelp(View v)
    {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
        
		infoDialog.setIcon(R.drawable.ic_action_view_as_list_dark);
		infoDialog.setTitle(getResources().getText(R.string.exportimport_helpInfoTitle));
        infoDialog.setMessage(getResources().getText(R.string.exportimport_helpInfo));

        infoDialog.setPositiveButton("OK", new ExportImportHelpDismissListener(this));
        infoDialog.show();    	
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
    
    /**
     * It imports the internal backup diary with a previous backup stored
     * in the local public directory.
     * 
     * @param v The view where the click action was performed
     */
    public void importDiary(View v)
    {
    	int permissionCheck = ContextCompat.checkSelfPermission(this,
    	        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    	if(permissionCheck != PackageManager.PERMISSION_GRANTED)
    	{
    		ActivityCompat.requestPermissions(this,
    		        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    		        112);
    	}
    	else
    	{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			// The import dialogs use the warning icon, while the export dialogs use the list icon.
			alert.setIcon(R.drawable.ic_action_warning);
			alert.setTitle(getResources().getText(R.string.exportimport_restoreTitle));
			alert.setMessage(getResources().getText(R.string.exportimport_restoreMessage));

			alert.setPositiveButton(getResources().getText(R.string.exportimport_restoreOKButton),
					new ImportListener(this));

			alert.setNegativeButton(android.R.string.no, new ExportImportNoOpClickListener(this));
	
			alert.show();
    	}
    }

    /**
     * It imports the internal backup of the autocomplete dictionary with a previous
     * backup stored in the local public directory.
     * 
     * @param v The view where the click action was performed
     */
    public void importDic(View v)
    {
    	int permissionCheck = ContextCompat.checkSelfPermission(this,
    	        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    	if(permissionCheck != PackageManager.PERMISSION_GRANTED)
    	{
    		ActivityCompat.requestPermissions(this,
    		        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
    		        112);
    	}
    	else
    	{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setIcon(R.drawable.ic_action_warning);
			alert.setTitle(getResources().getText(R.string.exportimport_restoreDicTitle));
			alert.setMessage(getResources().getText(R.string.exportimport_restoreDicMessage));

			alert.setPositiveButton(getResources().getText(R.string.exportimport_restoreDicOKButton),
					new ExportImportSecondConfirmListener(this));

			alert.setNegativeButton(android.R.string.no, new ExportImportDismissListener(this));
	
			alert.show();
    	}
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		// set the activity contents
        setContentView(R.layout.activity_exportimport);

		// enables the up button in the action bar if there is an action bar
        enableActionBarUp();
        
        premiumChecker = new AppPreferences(getApplicationContext());
        boolean premiumPaid = premiumChecker.hasPaidForNoAds();

		// Ads are shown only to users who have not paid and only when Play services are available;
		// otherwise adView stays null.
		if(!premiumPaid && GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS)
		{
			// Create an ad.
			adView = new AdView(this);

			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.admob_id));

			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.
			LinearLayout layout = (LinearLayout) findViewById(R.id.adsContainer);
			// The adsContainer view must be a LinearLayout, or the cast above fails.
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

		// Get the exportDiaryButton variable
		exportDiaryButton = (Button) findViewById(R.id.button_exportDiary);

		// Get the importDiaryButton variable
		importDiaryButton = (Button) findViewById(R.id.button_importDiary);

		// Get the exportDicButton variable
		exportDicButton = (Button) findViewById(R.id.button_exportDic);

		// Get the importDicButton variable
		importDicButton = (Button) findViewById(R.id.button_importDic);

		// Get the premiumTextView variable
		premiumTextView = (TextView) findViewById(R.id.textView_isPremium);

		// the controls are only usable when the user has upgraded to premium
		if(premiumPaid)
			enablePremiumControls();
		else
			disablePremiumControls();
		
    	// let the title within the action bar wrap onto two lines
        final int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        // getIdentifier returns 0 when the platform has no such id, and the title adjustment is
        // then skipped, as it is when the action bar holds no view under that id.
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
	    getMenuInflater().inflate(R.menu.exportimport, menu);
	    
	    // Returning true makes the inflated menu visible.
	    return true;
	}

	/**
	 * Launched when a menu option is selected.
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item 	)
    {
        switch(item.getItemId())
        {
        case R.id.action_intolerance:
            // go to the intolerance calculator
        	openIntolerance();
            return true;

        case R.id.action_export:
            // go to the export activity
        	openExport();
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
            // Items not handled here go to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults)
    {
        // Only request code 112 is handled; other codes fall through and do nothing.
        switch (requestCode)
        {
            case 112:
                // If request is cancelled, the result arrays are empty.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                		// This only informs the user; the pending backup or restore is not started
                		// automatically.
                		Toast.makeText(this, "Permission granted - continue with backup or restore.",
                				Toast.LENGTH_LONG).show();
                }
                else
                {
            		Toast.makeText(this, "The app was not allowed access to your storage. "
            				+ "So you cannot continue.",
            				Toast.LENGTH_LONG).show();
                }

                return;
        }
    }
}
