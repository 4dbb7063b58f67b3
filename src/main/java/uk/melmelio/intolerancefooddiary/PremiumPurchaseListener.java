/*
 * Purchase-flow callback for the premium screen. A failed purchase shows a toast and refreshes the
 * purchase state, and a successful no-ads purchase marks the item as purchased.
 */
package uk.melmelio.intolerancefooddiary;

import android.widget.Toast;

import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.Purchase;
import uk.melmelio.intolerancefooddiary.billing.PurchaseResultListener;

class PremiumPurchaseListener implements PurchaseResultListener {
    final PremiumActivity premiumActivity;

    PremiumPurchaseListener(PremiumActivity premiumActivity)
    {

        this.premiumActivity = premiumActivity;
    }

    public void onPurchaseResult(LicenseResult result, Purchase info)
    {

        if (result.isFailure()) {

            Toast.makeText(premiumActivity, "Purchasing Error!", Toast.LENGTH_LONG).show();
            premiumActivity.refreshPurchaseState();
        }
        else if (info.getSku().equals("uk.melmelio.intolerancefooddiary.noads")) {
            premiumActivity.markPurchased();
        }
    }

}
