/*
 * Callback given a LicenseResult through onPurchase.
 */
package uk.melmelio.intolerancefooddiary.billing;

public interface PurchaseListener {

    public void onPurchase(final LicenseResult purchase);
}
