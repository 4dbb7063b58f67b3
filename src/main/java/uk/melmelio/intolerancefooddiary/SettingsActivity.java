package uk.melmelio.intolerancefooddiary;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Settings screen built from preference XML. It keeps each meal-name preference's title equal to
 * its trimmed stored text and handles menu and back navigation.
 */
public class SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /** private strings that match the ones defined in the preference xml */
    private String meal1Key, meal2Key, meal3Key, meal4Key,
                        mealStartKey, meal6Key;

    /**
     * - Stores the screen's dialog instance in a local variable and gets the ActionBar
     * from it to enable the HomeAsUpEnabled option (Honeycomb and higher only).
     * - Obtains the home button as a resource and if it's not null:
     *      - Creates a dialog dismiss listener with the dialog
     *      and gets the the home button view object parent.
     *      - If home is a framelayout, will obtain the parent of it and check if
     *      it's a linear layout to determine the appropriate click operation.
     *      Otherwise just uses the framelayout directly to attach the dialog
     *      dismiss listener.
     *      - In any other case simply attaches the home button directly to the
     *      dialog dismiss listener.
     *
     * @param screen: the PreferenceScreen being used to display.
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setUpDialogHomeButton(PreferenceScreen screen) {
        // Dialog action bars exist only from Honeycomb on, so on older versions nested screens get
        // no up button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // getDialog returns null until the nested screen has been opened, so this must run
            // after the tree click has shown it.
            final Dialog dialog = screen.getDialog();

            if (dialog != null) {
                ActionBar ab = dialog.getActionBar();                         // Get the ActionBar of the dialog and set it to show home button as up
                ab.setDisplayHomeAsUpEnabled(true);

                // The clickable area may be a container around the home view rather than the view
                // itself, so the listener goes on whichever view takes the touch.
                View homeBtn = dialog.findViewById(android.R.id.home);        // Get the home button as a resource

                if(homeBtn != null) {                                           // If it's not null get the listener and pair it with the view object
                    DialogDismissListener dListener = new DialogDismissListener(dialog);
                    ViewParent homeBtnContainer = homeBtn.getParent();

                    // If the FrameLayout's parent is a LinearLayout, the LinearLayout gets the
                    // click; otherwise the FrameLayout gets it.
                    if (homeBtnContainer instanceof FrameLayout) {              // Depending on the type of view, attach the listener as a click
                        ViewGroup containerParent = (ViewGroup) homeBtnContainer.getParent();

                        if (containerParent instanceof LinearLayout) {
                            ((LinearLayout) containerParent).setOnClickListener(dListener);
                        } else {
                            ((FrameLayout) homeBtnContainer ).setOnClickListener(dListener);
                        }
                    } else {
                        // In case it's not a frame layout we simply attach the listener directly
                        homeBtn.setOnClickListener(dListener);
                    }
                }
            }
        }
    }

    /** Enable the Home option to Activity ActionBar */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableActionBarHome() {
        // Below Honeycomb the activity has no ActionBar, so this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Displays a toast message notifying the user that there are no email clients installed
     */
    public void showNoEmailClientsMessage() {
        Toast.makeText(SettingsActivity.this, "There are no email clients installed.", Toast.LENGTH_LONG).show();
    }

    /** Goes to the DiaryActivity showing today's entries */
    public void openDiary() {
        // The current moment, passed as epoch milliseconds so the diary opens on today's date.
        Long userCal = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
        Intent diaryIntent = new Intent(this, DiaryActivity.class);
        diaryIntent.putExtra(getString(R.string.user_cal_final_intent), userCal);
        startActivity(diaryIntent);
    }

    /** Open the ExportActivity */
    public void openExport() {
        Intent exportIntent = new Intent(getApplicationContext(),ExportActivity.class);
        startActivity(exportIntent);
    }

    /** Open the IntoleranceActivity */
    public void openIntolerance() {
        Intent intoleranceIntent = new Intent(getApplicationContext(),IntoleranceActivity.class);
        startActivity(intoleranceIntent);
    }

    /** Opens the PremiumActivity */
    public void openPremium() {
        Intent premiumIntent = new Intent(getApplicationContext(),PremiumActivity.class);
        startActivity(premiumIntent);
    }

    /** Opens the DonateActivity */
    public void openDonate() {
        Intent donateIntent = new Intent(getApplicationContext(),DonateActivity.class);
        startActivity(donateIntent);
    }

    /**
     * Override the default backPressed
     * goes back to MainActivity
     */
    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it.
        // super is not called, so the default finish does not run here.
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableActionBarHome();

        addPreferencesFromResource(R.layout.activity_settings);

        // These strings must match the keys in the preference XML. mealStartKey is the shared
        // prefix used to recognise meal-name changes.
        meal1Key = getResources().getString(R.string.PREF_KEY_MEAL1);
        meal2Key = getResources().getString(R.string.PREF_KEY_MEAL2);
        meal3Key = getResources().getString(R.string.PREF_KEY_MEAL3);
        meal4Key = getResources().getString(R.string.PREF_KEY_MEAL4);
        mealStartKey = getResources().getString(R.string.PREF_KEY_MEAL_START);
        meal6Key = getResources().getString(R.string.PREF_KEY_MEAL6);

        // findPreference only works after addPreferencesFromResource. Each cast assumes the XML
        // declares an EditTextPreference under that key. The title shows the stored meal name
        // instead of a fixed label.
        EditTextPreference pfMeal1 = (EditTextPreference) findPreference(meal1Key);
        pfMeal1.setTitle(pfMeal1.getText());

        EditTextPreference pfMeal2 = (EditTextPreference) findPreference(meal2Key);
        pfMeal2.setTitle(pfMeal2.getText());

        EditTextPreference pfMeal3 = (EditTextPreference) findPreference(meal3Key);
        pfMeal3.setTitle(pfMeal3.getText());

        EditTextPreference pfMeal4 = (EditTextPreference) findPreference(meal4Key);
        pfMeal4.setTitle(pfMeal4.getText());

        EditTextPreference pfMeal6 = (EditTextPreference) findPreference(meal6Key);
        pfMeal6.setTitle(pfMeal6.getText());

        //listen for preference changes to update the meal titles
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        //Send an email report when the email preference is clicked
        Preference pfEmail = (Preference) findPreference("pref_email");
        pfEmail.setOnPreferenceClickListener(new EmailReportClickListener(this));


        //Set version name to version preference
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pInfo.versionName;
        Preference pfVersion = (Preference) findPreference("pref_version_name");
        pfVersion.setSummary(versionName);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the settings; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true to mark the event consumed. Unknown ids go to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                // If home is pressed navigate up
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_gotodiary:
                openDiary();
                break;
            case R.id.action_intolerance:
                openIntolerance();
                break;
            case R.id.action_export:
                openExport();
                break;
            case R.id.action_premium:
                openPremium();
                break;
            case R.id.action_donate:
                openDonate();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        // super opens the nested screen's dialog first, so the dialog exists when its home button
        // is wired.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference instanceof PreferenceScreen) {
            setUpDialogHomeButton((PreferenceScreen) preference);
        }

        // Always returns false, whatever super handled.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Any change under the meal prefix re-trims and retitles all five meal preferences, not
        // only the one changed.
        if (key.startsWith(mealStartKey))
        {
            EditTextPreference pfMeal1 = (EditTextPreference) findPreference(meal1Key);
            // setText persists the trimmed value, so a name saved with surrounding spaces is
            // stored without them.
            pfMeal1.setText(pfMeal1.getText().trim());
            pfMeal1.setTitle(pfMeal1.getText());

            EditTextPreference pfMeal2 = (EditTextPreference) findPreference(meal2Key);
            pfMeal2.setText(pfMeal2.getText().trim());
            pfMeal2.setTitle(pfMeal2.getText());

            EditTextPreference pfMeal3 = (EditTextPreference) findPreference(meal3Key);
            pfMeal3.setText(pfMeal3.getText().trim());
            pfMeal3.setTitle(pfMeal3.getText());

            EditTextPreference pfMeal4 = (EditTextPreference) findPreference(meal4Key);
            pfMeal4.setText(pfMeal4.getText().trim());
            pfMeal4.setTitle(pfMeal4.getText());

            EditTextPreference pfMeal6 = (EditTextPreference) findPreference(meal6Key);
            pfMeal6.setText(pfMeal6.getText().trim());
            pfMeal6.setTitle(pfMeal6.getText());

            // Refreshes the displayed list so the new titles appear.
            onContentChanged();
        }
    }

}
