package uk.melmelio.intolerancefooddiary.billing;

/**
 * Thrown when a billing call fails; the result says how.
 */
public class BillingException extends Exception {
    private final LicenseResult result;

    BillingException(LicenseResult result) {
        super(result.toString());
        this.result = result;
    }

    public LicenseResult getResult() {
        return result;
    }
}
