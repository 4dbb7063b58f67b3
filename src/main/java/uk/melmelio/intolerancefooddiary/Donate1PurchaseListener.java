package uk.melmelio.intolerancefooddiary;

import android.widget.Toast;

/**
 * Donate1PurchaseListener
 * These listeners are needed to allow client to be called back when a purchase has completed (or cancelled)
 * @param result Whether successful or not
 * @param purchase Purchase
 */


class Donate1PurchaseListener implements uk.melmelio.intolerancefooddiary.billing.PurchaseResultListener {
    final DonateActivity activity;
    Donate1PurchaseListener(DonateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPurchaseResult(uk.melmelio.intolerancefooddiary.billing.LicenseResult result,
                                 uk.melmelio.intolerancefooddiary.billing.Purchase purchase) {
        if (result.isFailure()) {
            Toast toast = Toast.makeText(activity,
                    "Purchase Abandoned", Toast.LENGTH_LONG);
            toast.show();
        } else if (purchase.getSku().equals("uk.melmelio.intolerancefooddiary.donate1")) {
            activity.purchasedSku = "uk.melmelio.intolerancefooddiary.donate1";
            activity.onDonate1Purchased();
        }

    }
}
