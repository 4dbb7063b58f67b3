/*
 * Callback given one consumed purchase and the result of consuming it.
 */
package uk.melmelio.intolerancefooddiary.billing;

public interface ConsumeListener {

    public void onConsumed(final Purchase purchase,
            final LicenseResult result);
}
