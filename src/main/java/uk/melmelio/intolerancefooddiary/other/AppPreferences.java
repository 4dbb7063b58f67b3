package uk.melmelio.intolerancefooddiary.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file. Every setter writes through a single shared editor and
 * commits at once.
 */
public class AppPreferences {
    /** Instance of the object from SharedPreferences that will have read/write access to the prefs file */
    private SharedPreferences prefs;
    /** Instance of class to provide editor access */
    private SharedPreferences.Editor prefsEditor;
 
    /** Constructor which requires the context of the activity from which it's called in order
     *   to do the file system read/write.  it's very common to use "this" or ActivityName.this  */
    public AppPreferences(Context context){
        /** Get an instance of SharedPreferences with read/write access to the file, using appropriate
         *   file name.  Using mode PRIVATE means only applications with same UID can share the pref file */
        prefs = context.getSharedPreferences("uk.melmelio.intolerancefooddiary.PREF_FILE_KEY", Context.MODE_PRIVATE);
        /** Get an instance of SharedPreferences.Editor to allow us to write prefs back out */
        prefsEditor = prefs.edit();
    }
     
    /** This helper method returns the string associated with the key "Email_Address",
     * or a default string if it does not exist. */
    public String getEmailAddress(){
        // Returns the placeholder address until setEmailAddress has stored one.
        String thisPrefValue=prefs.getString("Email_Address","changeme@example.com");
        return thisPrefValue;
    }
    
   
    
    /**
     * The amount is in millionths of the currency unit, so 1.50 is stored as 1500000. An int holds
     * at most about 2147 whole units.
     */
    public void setDonatedMicrounits(int microunits){
    	prefsEditor.putInt("pref_donated_microunits", microunits);
    	// commit blocks until the value is written, so avoid calling setters in tight loops on the
    	// UI thread.
    	prefsEditor.commit();
    }
    
    public void setEmailAddress(String newPrefValue){
    	prefsEditor.putString("Email_Address", newPrefValue);
    	prefsEditor.commit();
    }
    
    public void setHasPaidForNoAds(boolean hasPaid){
  	prefsEditor.putBoolean("pref_has_user_paid_for_no_ads", hasPaid);
  	prefsEditor.commit();
  }
    
    public void setFirstRun(boolean isFirstRun){
    	prefsEditor.putBoolean("pref_is_this_first_run_main_activity", isFirstRun);
    	prefsEditor.commit();
    }
    
    public boolean hasPaidForNoAds(){
    	// Defaults to false, so ads count as unpaid until setHasPaidForNoAds(true) has run.
    	boolean hasPaid=prefs.getBoolean("pref_has_user_paid_for_no_ads",false);
    	return hasPaid;
    }
    
    public boolean isFirstRun(){
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // called.
        boolean isFirstRun=prefs.getBoolean("pref_is_this_first_run_main_activity",true);
        return isFirstRun;
    }
    
    public int getDonatedMicrounits(){
        // Returns 0 when no donation has been stored.
        int microunits = prefs.getInt("pref_donated_microunits", 0);
        return microunits;
    }
     
}
