/*
 * Consume callback for the premium screen that only writes a debug log line on success; a failed
 * result brings no message and no state change.
 */
package uk.melmelio.intolerancefooddiary;

import android.util.Log;

import uk.melmelio.intolerancefooddiary.billing.ConsumeListener;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.Purchase;

class PremiumConsumeListener implements ConsumeListener {
    final PremiumActivity premiumActivity;

    PremiumConsumeListener(PremiumActivity premiumActivity)
    {
        this.premiumActivity = premiumActivity;
    }

    public void onConsumed(Purchase purchase, LicenseResult result) {
        if (result.isSuccess()) {
            Log.d("IFD Premium TAG", "ITEM CONSUMED OK!");
        }
    }
}
