/*
 * Consumes a list of purchases one at a time through BillingHelper and collects one LicenseResult
 * per purchase, in the same order as the purchases. It then calls finishConsume on the helper.
 * Unless the helper is marked disposed, it posts a SingleConsumeNotifier, a BatchConsumeNotifier,
 * or both to the Handler, so the listeners run on the Handler's thread rather than the one running
 * this task. Both notifiers share the same purchases and results lists.
 */
package uk.melmelio.intolerancefooddiary.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {
   
    final BillingHelper billing;
    private final List purchases;
    private final ConsumeListener singleListener;
    private final Handler handler;
    private final BatchConsumeListener batchListener;

    ConsumeTask(final BillingHelper billing, final List purchases,
            final ConsumeListener singleListener, final Handler handler, final BatchConsumeListener batchListener) {
        this.billing = billing;
        this.purchases = purchases;
        this.singleListener = singleListener;
        this.handler = handler;
        this.batchListener = batchListener;
    }

    public void run() {
        final List results = new ArrayList();
        String r;
        // A BillingException does not stop the loop. For example, with [A, B] where B fails,
        // results becomes [LicenseResult(0, ...), the error result from B].
        for (final Purchase purchase : (List<Purchase>) purchases) {
            try {
                billing.consume(purchase);
                r = "Successful consume of sku " + purchase.getSku();
                results.add(new LicenseResult(0, r));
            } catch (final BillingException e) {
                results.add(e.getResult());
            }
        }
        billing.finishConsume();
        if (!billing.disposed && singleListener != null) {
            final Runnable r1 = new SingleConsumeNotifier(this,
                    singleListener,
                    purchases, results);
            handler.post(r1);
        }
        if (!billing.disposed && batchListener != null) {
            final Runnable r2 = new BatchConsumeNotifier(this,
                    batchListener,
                    purchases, results);
            handler.post(r2);
        }
    }
}
