/*
 * Callback given a batch of consumed purchases and their matching results.
 */
package uk.melmelio.intolerancefooddiary.billing;

import java.util.List;

public interface BatchConsumeListener {

    public void onBatchConsumed(final List purchases,
             final List results);
}
