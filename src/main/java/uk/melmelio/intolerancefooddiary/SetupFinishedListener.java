package uk.melmelio.intolerancefooddiary;

import android.util.Log;
import android.widget.Toast;

/**
 * This listener is needed to allow client to be called back when the in-app billing set up process has finished
 * @param result Whether successful or not
 */


class SetupFinishedListener implements uk.melmelio.intolerancefooddiary.billing.PurchaseListener {
    final DonateActivity activity;
    SetupFinishedListener(DonateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPurchase(uk.melmelio.intolerancefooddiary.billing.LicenseResult result) {
        Log.d("IFD Donate TAG", "Setup finished.");
        // Only a successful setup goes on to onBillingSetupFinished. On failure the activity gets
        // no callback, so nothing that follows setup runs, and the user only sees the toast.
        if (result.isSuccess()) {
            Log.d("LaunchActivity", "In-app Billing set up: " + result);
            activity.onBillingSetupFinished();
        } else {
            // Handle any setup errors.
            Log.d("LaunchActivity", "Problem setting up In-app Billing: " + result);
            Toast toast = Toast.makeText(activity,
                    "Sorry there was a problem setting up In-app Billing", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
