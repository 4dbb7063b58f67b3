/*
 * Runnable that hands a LicenseResult and an Inventory to a PurchaseFinishedListener when run, so
 * a caller can queue the callback to run later or on another thread.
 */
package uk.melmelio.intolerancefooddiary.billing;

class PurchaseFinishedRunnable implements Runnable {
    final BillingSource source;
   
    private final PurchaseFinishedListener listener;
    private final LicenseResult purchase;
    private final Inventory inventory;

    PurchaseFinishedRunnable(
            final BillingSource source,
            final PurchaseFinishedListener listener,
           final LicenseResult purchase,
            final Inventory inventory) {
        this.source = source;
        this.listener = listener;
        this.purchase = purchase;
        this.inventory = inventory;
    }

    public void run() {
        listener.onPurchaseFinished(purchase, inventory);
    }
}
