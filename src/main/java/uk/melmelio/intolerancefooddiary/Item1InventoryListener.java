package uk.melmelio.intolerancefooddiary;

import android.widget.Toast;

/**
 * ITEM 1 Listener for consuming purchased items
 * These listeners are needed to allow client to be called back when the inventory lookup has finished
 * Note there is a listener specific to each action
 * @param result Whether successful or not
 * @param inventory Inventory queried
 */


class Item1InventoryListener implements uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener {
    final DonateActivity activity;
    Item1InventoryListener(DonateActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPurchaseFinished(uk.melmelio.intolerancefooddiary.billing.LicenseResult result,
                                   uk.melmelio.intolerancefooddiary.billing.Inventory inventory) {
        if (result.isFailure()) {
            Toast toast = Toast.makeText(activity,
                    "Item 1 Payment Consumption Error 1!", Toast.LENGTH_LONG);
            toast.show();
        }  else {
            // The purchase is looked up by activity.purchasedSku, not a fixed SKU, so that field
            // must hold the item just bought. On a failed query nothing is consumed and only the
            // toast shows.
            activity.billingHelper.consumePurchase(inventory.getPurchase(activity.purchasedSku), activity.item1ConsumeListener);
        }
    }
}
