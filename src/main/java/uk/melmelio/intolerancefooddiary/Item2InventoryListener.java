package uk.melmelio.intolerancefooddiary;

import android.widget.Toast;

/**
 * ITEM 2 Listener for consuming purchased items
 * These listeners are needed to allow client to be called back when the inventory lookup has finished
 * Note there is a listener specific to each action
 * @param result Whether successful or not
 * @param inventory Inventory queried
 */



class Item2InventoryListener implements uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener {
    final DonateActivity activity;
    Item2InventoryListener(DonateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPurchaseFinished(uk.melmelio.intolerancefooddiary.billing.LicenseResult result,
                                   uk.melmelio.intolerancefooddiary.billing.Inventory inventory) {
        // On failure only the "Error 1" toast shows and nothing is consumed. On success the
        // purchase is found by activity.purchasedSku, so that field must already hold the SKU just
        // bought.
        if (result.isFailure()) {
            Toast toast = Toast.makeText(activity,
                    "Item 2 Payment Consumption Error 1!", Toast.LENGTH_LONG);
            toast.show();

        }  else {
            // consume the purchase
            activity.billingHelper.consumePurchase(inventory.getPurchase(activity.purchasedSku), activity.item2ConsumeListener);

        }
    }
}
