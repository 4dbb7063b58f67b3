/*
 * Handles the premium screen's inventory query. On success it stores whether the no-ads item is
 * owned, in isPurchased and in preferences. Then, whether the query worked or not, it rereads that
 * preference to choose between markPurchased and refreshPurchaseState.
 */
package uk.melmelio.intolerancefooddiary;

import android.util.Log;

import uk.melmelio.intolerancefooddiary.billing.Inventory;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener;
import uk.melmelio.intolerancefooddiary.other.AppPreferences;

class PremiumBillingQueryListener implements PurchaseFinishedListener {

    final PremiumActivity premiumActivity;

    PremiumBillingQueryListener(PremiumActivity premiumActivity)
    {

        this.premiumActivity = premiumActivity;
    }

    public void onPurchaseFinished(LicenseResult result, Inventory inventory)
    {

        // A failed query only logs, and leaves the stored preference as it was.
        if (result.isFailure()) {
            // handle failure to query inventory
            Log.d("LaunchActivity", "Billing Query Error");
        } else {
            // Has the user bought the no-ads item?
            premiumActivity.isPurchased = inventory.hasPurchase("uk.melmelio.intolerancefooddiary.noads");

            if (premiumActivity.isPurchased) {
                Log.d("LaunchActivity", "Premium User has paid!");
                premiumActivity.adsPreferences = new AppPreferences(premiumActivity.getApplicationContext());
                premiumActivity.adsPreferences.setHasPaidForNoAds(true);
            } else {
                Log.d("LaunchActivity", "Normal user has not paid");
                premiumActivity.adsPreferences = new AppPreferences(premiumActivity.getApplicationContext());
                premiumActivity.adsPreferences.setHasPaidForNoAds(false);
            }
        }

        // Reading the preference back, rather than isPurchased, means a failed query falls back on
        // the last stored answer: if an earlier run saved true, markPurchased is still called.
        premiumActivity.adsPreferences = new AppPreferences(premiumActivity.getApplicationContext());
        if (premiumActivity.adsPreferences.hasPaidForNoAds()) {
            premiumActivity.markPurchased();
        } else {
            premiumActivity.refreshPurchaseState();
        }

    }
}
