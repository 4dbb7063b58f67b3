package uk.melmelio.intolerancefooddiary;

import android.util.Log;

/**
 * InventoryQueryListener
 * These listeners are needed to allow client to be called back when the inventory lookup has finished
 * @param result Whether successful or not
 * @param inventory Inventory queried
 */

class InventoryQueryListener implements uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener {
    final DonateActivity activity;
    InventoryQueryListener(DonateActivity activity){
        this.activity = activity;
    }
    // Listener that's called when we finish querying the items we own
    @Override
    public void onPurchaseFinished(uk.melmelio.intolerancefooddiary.billing.LicenseResult result,
                                   uk.melmelio.intolerancefooddiary.billing.Inventory inventory) {
        // These run before the result is checked, so the check counts as done and status 0 is
        // shown even when the query failed.
        activity.onInventoryChecked();
        activity.showDonationStatus(0);
        if (result.isFailure()) {
            Log.d("LaunchActivity", "Billing Query Error");
        } else {
            // Consume any donation still owned
            if (inventory.hasPurchase("uk.melmelio.intolerancefooddiary.donate1")) {
                activity.billingHelper.consumePurchase(inventory.getPurchase("uk.melmelio.intolerancefooddiary.donate1"), activity.item1ConsumeListener);
            }
            if (inventory.hasPurchase("uk.melmelio.intolerancefooddiary.donate2")) {
                activity.billingHelper.consumePurchase(inventory.getPurchase("uk.melmelio.intolerancefooddiary.donate2"), activity.item2ConsumeListener);
            }
            if (inventory.hasPurchase("uk.melmelio.intolerancefooddiary.donate3")) {
                activity.billingHelper.consumePurchase(inventory.getPurchase("uk.melmelio.intolerancefooddiary.donate3"), activity.item3ConsumeListener);
            }
        }
    }
}
