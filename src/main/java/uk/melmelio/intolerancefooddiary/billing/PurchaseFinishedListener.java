/*
 * Callback given a LicenseResult together with an Inventory of purchases and SKU details.
 */
package uk.melmelio.intolerancefooddiary.billing;

public interface PurchaseFinishedListener {
    public void onPurchaseFinished(LicenseResult purchase,
            Inventory inventory);
}
