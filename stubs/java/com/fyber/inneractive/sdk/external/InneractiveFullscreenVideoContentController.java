/* Stand-in for the Fyber Marketplace SDK: only the members the project calls. */
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) { this.listener = listener; }

    /**
     * This is ignored here, unlike the real SDK, where it sets the overlay placement.
     */
    public void setOverlayOutside(boolean overlayOutside) { }
}
