/*
 * After a successful inventory query, gets the no-ads purchase and asks the premium activity's
 * billing helper to consume it, with setupListener as the callback; a failed query does nothing.
 */
package uk.melmelio.intolerancefooddiary;

import uk.melmelio.intolerancefooddiary.billing.Inventory;
import uk.melmelio.intolerancefooddiary.billing.LicenseResult;
import uk.melmelio.intolerancefooddiary.billing.Purchase;
import uk.melmelio.intolerancefooddiary.billing.PurchaseFinishedListener;

class PremiumOwnedItemsListener implements PurchaseFinishedListener {
    final PremiumActivity premiumActivity;

    PremiumOwnedItemsListener(PremiumActivity premiumActivity)
    {
        this.premiumActivity = premiumActivity;
    }

    public void onPurchaseFinished(LicenseResult result,
                                             Inventory inventory) {
        if (!result.isFailure()) {
            // The purchase is passed on exactly as getPurchase returns it, with no ownership check
            // in between.
            Purchase purchase = inventory.getPurchase("uk.melmelio.intolerancefooddiary.noads");
            premiumActivity.billingHelper.consumePurchase(purchase, premiumActivity.setupListener);
        }
    }
}
