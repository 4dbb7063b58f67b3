/*
 * Handles the end of a donate purchase. On failure it shows a long toast. Otherwise it looks up
 * the purchase for the activity's itemSku and has the billing helper consume it, with the
 * activity's consumeListener as the callback.
 */
package uk.melmelio.intolerancefooddiary;

import android.widget.Toast;

import uk.melmelio.intolerancefooddiary.billing.Inventory;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener;

class DonatePurchaseListener implements PurchaseFinishedListener {
    final DonateActivity donateActivity;

    DonatePurchaseListener(DonateActivity donateActivity)
    {
        this.donateActivity = donateActivity;
    }

    public void onPurchaseFinished(LicenseResult result, Inventory inventory) {
        if (result.isFailure()) {

            Toast.makeText(donateActivity, "Item 3 Payment Consumption Error 1!", Toast.LENGTH_LONG).show();
        }
        else {
                // itemSku and consumeListener are read from the activity when the callback runs.
                donateActivity.billingHelper.consumePurchase(inventory.getPurchase(donateActivity.itemSku), donateActivity.consumeListener);
        }
    }
}
