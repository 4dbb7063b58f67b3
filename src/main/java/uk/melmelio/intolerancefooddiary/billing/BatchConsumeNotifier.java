/*
 * Runnable that passes a whole batch of purchases and their consume results to a
 * BatchConsumeListener. ConsumeTask posts it to a Handler, so the callback runs on that Handler's
 * thread.
 */
package uk.melmelio.intolerancefooddiary.billing;

import java.util.List;

class BatchConsumeNotifier implements Runnable {
final ConsumeTask task;
    
    private final List purchases;
    private final BatchConsumeListener listener;
    private final List results;

    BatchConsumeNotifier(
            final ConsumeTask task,
            final BatchConsumeListener listener,
            final List purchases,
             final List results) {
        this.task = task;
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    public void run() {
        listener.onBatchConsumed(purchases, results);
    }
}
