package uk.melmelio.intolerancefooddiary;

import android.util.Log;
import android.widget.Toast;

/**
 * ITEM 3 Listener for Consuming Purchased Items
 * These listeners are needed to allow client to be called back when the consumption has finished
 * Note there is a listener specific to each action
 * @param purchase Purchase consumed
 * @param result Whether successful or not
 */


class Item3ConsumeListener implements uk.melmelio.intolerancefooddiary.billing.ConsumeListener {
    final DonateActivity activity;
    Item3ConsumeListener(DonateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConsumed(uk.melmelio.intolerancefooddiary.billing.Purchase purchase,
                           uk.melmelio.intolerancefooddiary.billing.LicenseResult result) {
        // On success the level passed to showDonationStatus is 3. On failure only a toast appears
        // and the status shown stays as it was, since showDonationStatus is not called.
        if (result.isSuccess())  {
            Log.d("IFD Donate TAG", "ITEM 3 CONSUMED OK!");
            activity.showDonationStatus(3);
        } else{
            Toast toast = Toast.makeText(activity,
                    "Item 3 Payment Consumption Error 2!", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
