/*
 * Callback pairing a validation LicenseResult with the Purchase it concerns.
 */
package uk.melmelio.intolerancefooddiary.billing;

public interface PurchaseResultListener {
    public void onPurchaseResult(final LicenseResult validation,
            final Purchase purchase);
}
