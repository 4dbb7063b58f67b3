package uk.melmelio.intolerancefooddiary;

import android.util.Log;
import android.widget.Toast;

/**
 * ITEM 2 Listener for Consuming Purchased Items
 * These listeners are needed to allow client to be called back when the consumption has finished
 * Note there is a listener specific to each action
 * @param purchase Purchase item
 * @param result Whether successful or not
 */


class Item2ConsumeListener implements uk.melmelio.intolerancefooddiary.billing.ConsumeListener {
    final DonateActivity activity;
    Item2ConsumeListener(DonateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConsumed(uk.melmelio.intolerancefooddiary.billing.Purchase purchase,
                           uk.melmelio.intolerancefooddiary.billing.LicenseResult result) {
        // On success the level passed to showDonationStatus is 2. On failure only a toast appears
        // and the status shown stays as it was, since showDonationStatus is not called.
        if (result.isSuccess())  {
            Log.d("IFD Donate TAG", "ITEM 2 CONSUMED OK!");
            activity.showDonationStatus(2);
        } else{
            Toast toast = Toast.makeText(activity,
                    "Item 2 Payment Consumption Error 2!", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
