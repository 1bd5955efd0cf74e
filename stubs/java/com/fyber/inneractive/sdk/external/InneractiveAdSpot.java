/* Stand-in for the Fyber Marketplace SDK: only the members the project calls. */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);
        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode error);
    }

    private InneractiveFullscreenUnitController controller;
    private RequestListener listener;

    public void addUnitController(InneractiveFullscreenUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) { this.listener = listener; }

    public void requestAd(final InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            // The outcome comes only from the init flag and the fyber.inventory property, never
            // from a network ad request as in the real SDK.
            if (!InneractiveAdManager.wasInitialized()) listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            else if (!InneractiveAdManager.hasSpot(request.spotId)) listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            else listener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public InneractiveUnitController getSelectedUnitController() { return controller; }

    public void destroy() { listener = null; }
}
