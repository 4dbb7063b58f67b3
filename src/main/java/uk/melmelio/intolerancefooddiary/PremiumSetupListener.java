/*
 * Runs when billing setup for the premium screen ends. On success it logs the result and starts an
 * inventory query through the activity. On failure it logs the problem and shows a long toast.
 */
package uk.melmelio.intolerancefooddiary;

import android.util.Log;
import android.widget.Toast;

import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.PurchaseListener;

class PremiumSetupListener implements PurchaseListener {
    final PremiumActivity premiumActivity;

    PremiumSetupListener(PremiumActivity premiumActivity)
    {
        this.premiumActivity = premiumActivity;
    }

    public void onPurchase(LicenseResult result)
    {
        Log.d("IFD Premium TAG", "Setup finished.");
        if (result.isSuccess()) {
            Log.d("LaunchActivity", "In-app Billing set up: " + result);
            // queryInventory is only called on the success branch, so a failed setup starts no
            // inventory query from this callback.
            premiumActivity.queryInventory();
        } else {
            Log.d("LaunchActivity", "Problem setting up In-app Billing: " + result);
            Toast.makeText(premiumActivity, "Sorry there was a problem setting up In-app Billing", Toast.LENGTH_LONG).show();
        }
    }
}
