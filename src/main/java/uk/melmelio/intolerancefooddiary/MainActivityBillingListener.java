/*
 * Receives the main screen's inventory query result. On success it records whether the no-ads item
 * is owned, both in the activity's adsLoaded field and in stored preferences. Then, whether the
 * query worked or not, it calls enableAdsFallback.
 */
package uk.melmelio.intolerancefooddiary;

import uk.melmelio.intolerancefooddiary.billing.Inventory;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener;
import uk.melmelio.intolerancefooddiary.other.AppPreferences;

/** An on Inventory query finished listener for the MainActivity */
class MainActivityBillingListener implements PurchaseFinishedListener {

    final MainActivity mainActivity;

    MainActivityBillingListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public void onPurchaseFinished(LicenseResult result, Inventory inventory)
    {
        // If the query fails, the stored preference and adsLoaded keep their earlier values, and
        // enableAdsFallback still runs below.
        if (!result.isFailure()) {
            mainActivity.adsLoaded = inventory.hasPurchase("uk.melmelio.intolerancefooddiary.noads");
            // Remember whether the NO_ADS item has been purchased
            if (mainActivity.adsLoaded) {
                mainActivity.adPreferences = new AppPreferences(mainActivity.getApplicationContext());
                mainActivity.adPreferences.setHasPaidForNoAds(true);
            } else {
                mainActivity.adPreferences = new AppPreferences(mainActivity.getApplicationContext());
                mainActivity.adPreferences.setHasPaidForNoAds(false);
            }

        }

        mainActivity.enableAdsFallback();
    }
}
