/*
 * Called once per execute with the result, on the main thread.
 */
package ad.helper.openbidding.initialize;

public interface BidmadInitializeListener {
    void onInitialized(boolean isInitialized);
}
