/*
 * Handles the EULA dialog's cancel button by finishing the activity and releasing its portrait
 * lock. Acceptance stays unrecorded, so the next check shows the EULA again.
 */
package uk.melmelio.intolerancefooddiary.other;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class EulaDeclineListener implements DialogInterface.OnClickListener {
final EulaChecker owner;

EulaDeclineListener(EulaChecker owner) {
  this.owner = owner;
}

public void onClick(final DialogInterface dialogInterface, final int which) {
	owner.activity.finish();
	owner.activity
	.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
}
}
