// Stand-in for Google Play services' availability check, which no registry serves: it reports
// the services as available, so that the app's ad code runs (against the AdView stand-in).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
