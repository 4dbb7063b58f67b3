/*
 * Runnable that reports only the first purchase of a consume batch, with its result, to a
 * ConsumeListener. ConsumeTask posts it to its Handler.
 */
package uk.melmelio.intolerancefooddiary.billing;

import java.util.List;

class SingleConsumeNotifier implements Runnable {
final ConsumeTask task;
   
    private final ConsumeListener listener;
    private final List purchases;
    private final List results;

    SingleConsumeNotifier(
            final ConsumeTask task,
            final ConsumeListener listener,
            final List purchases,
            final List results) {
        this.task = task;
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    /**
     * Expects non-empty lists, because get(0) throws on an empty one.
     */
    public void run() {
        listener.onConsumed((Purchase) purchases.get(0),
                (LicenseResult) results.get(0));
    }
}
