/*
 * BillingHelper.queryInventoryAsync builds this runnable with the helper's main-looper handler and
 * starts it on a new thread. Before that, the helper's service field must be connected, since run
 * reads it directly. The result and inventory reach the listener through PurchaseFinishedRunnable
 * on the handler's thread.
 */
package uk.melmelio.intolerancefooddiary.billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Queries the in-app purchases on a background thread and posts the result with the inventory
 * to the handler's thread. Only purchases whose signature verifies are kept.
 */
class BillingSource implements Runnable {
    /**
     * Gives run the helper's service, context, verify method and disposed flag.
     */
    final BillingHelper billing;
    private final PurchaseFinishedListener listener;
    private final Handler handler;

    BillingSource(final BillingHelper billing, final PurchaseFinishedListener listener,
            final Handler handler) {
        this.billing = billing;
        this.listener = listener;
        this.handler = handler;
    }

    public void run() {
        final Inventory inventory = new Inventory();
        LicenseResult result;
        try {
            final Bundle owned = billing.service.getPurchases(3,
                    billing.context.getPackageName(), "inapp", null);
            // A response other than 0 skips the loop but is still reported, so the listener gets
            // an empty inventory with the failing code.
            final int response = owned.getInt("RESPONSE_CODE");
            if (response == 0) {
                final ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                final ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are parallel: signature i signs purchase i. An entry that fails
                // verify is dropped without a trace, so three owned items with one bad signature
                // give an inventory of two.
                for (int i = 0; i < data.size(); i++) {
                    if (billing.verify(data.get(i), signatures.get(i))) {
                        // Purchase parses the JSON here. Malformed JSON jumps to the JSONException
                        // branch, which reports -1002, while purchases added before it stay in the
                        // inventory.
                        inventory.addPurchase(new Purchase("inapp", data.get(i), signatures.get(i)));
                    }
                }
            }
            result = new LicenseResult(response, "Inventory query");
        } catch (final RemoteException e) {
            result = new LicenseResult(-1001, "Remote exception during inventory query");
        } catch (final JSONException e) {
            result = new LicenseResult(-1002, "Bad purchase data in inventory query");
        }
        // disposed is read only after the query ends, so a helper disposed while the query runs
        // posts nothing.
        if (!billing.disposed) {
            handler.post(new PurchaseFinishedRunnable(this, listener, result, inventory));
        }
    }
}
