package uk.melmelio.intolerancefooddiary.billing;

/**
 * The response code of a billing call and a message about it. Only code 0 is a success.
 */
public class LicenseResult {
    private final int response;
    private final String message;

    public LicenseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "LicenseResult: " + message + " (response " + response + ")";
    }
}
