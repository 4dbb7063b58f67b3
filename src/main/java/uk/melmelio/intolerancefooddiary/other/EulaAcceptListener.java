/*
 * Handles the accept button of the EULA dialog. It records acceptance in shared preferences,
 * closes the dialog, and lets the activity follow the sensor again after EulaChecker locked it to
 * portrait.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

class EulaAcceptListener implements DialogInterface.OnClickListener {
	private final SharedPreferences preferences;
	final EulaChecker owner;
	private final String eulaKey;

	EulaAcceptListener(final EulaChecker owner,
			final SharedPreferences preferences, final String eulaKey) {
		this.owner = owner;
		this.preferences = preferences;
		this.eulaKey = eulaKey;
	}

	public void onClick(final DialogInterface dialogInterface, final int which) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(eulaKey, true);
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		dialogInterface.dismiss();

		owner.activity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}
}
