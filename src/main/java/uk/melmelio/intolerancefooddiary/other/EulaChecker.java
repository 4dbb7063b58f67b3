/*
 * Decides which startup dialog to show: the EULA until it has been accepted, and after that a
 * one-time what's-new notice for each app version code. EulaAcceptListener stores acceptance under
 * eulaPrefKey in the default shared preferences, and declining ends the activity through
 * EulaDeclineListener. The what's-new flag is kept under a key built from firstRunPrefKey and the
 * version code.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import uk.melmelio.intolerancefooddiary.R;

public class EulaChecker {
	private String eulaPrefKey = "eulaIfd";
	private String firstRunPrefKey = "firstrun";
	Activity activity;

	public EulaChecker(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * If the package manager cannot find this app's own package, this prints the stack trace and
	 * returns null.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	public void checkEulaAndVersion() {
		PackageInfo versionInfo = getPackageInfo();
		EulaAcceptListener acceptListener;

		// Each version code gets its own key; for example, version 12 reads "firstrun12". That key
		// is absent at first, so it defaults to showing the notice.
		String whatsnewKey = firstRunPrefKey + versionInfo.versionCode;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		boolean hasBeenShown = prefs.getBoolean(eulaPrefKey, false);
		if (hasBeenShown == false) {

			@SuppressWarnings("deprecation")
			String title = activity.getString(R.string.app_name) + " v"
					+ versionInfo.versionName;

			String message = activity.getString(R.string.eula_string);

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			acceptListener = new EulaAcceptListener(this, prefs, eulaPrefKey);
			
			new AlertDialog.Builder(activity)
					.setTitle(title)
					.setIcon(R.drawable.ic_launcher)
					.setMessage(message)
					.setPositiveButton(R.string.accept, acceptListener)
					.setNegativeButton(android.R.string.cancel,
							new EulaDeclineListener(this)).create().show();
			// show() returns without waiting for the user, so this marks the current version's
			// notice as seen straight away. A user who accepts the EULA therefore does not also
			// get the what's-new notice for this version.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(whatsnewKey, false);
			editor.commit();
		}

		// hasBeenShown is read only once, so a single call never runs both branches.
		if (hasBeenShown == true) {
			boolean showWhatsNew = prefs.getBoolean(whatsnewKey, true);
			if (showWhatsNew == true) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Intolerance Food Diary\nv"
						+ versionInfo.versionName);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage("Congratulations, you are now "
						+ "running the latest version of Intolerance Food Diary!\n\n"
						+ "What's new in this update:\n\n"
						+ activity.getString(R.string.curr_version));
				builder.setNeutralButton("OK", null).show();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(whatsnewKey, false);
				editor.commit();
			}
		}
	}
}
