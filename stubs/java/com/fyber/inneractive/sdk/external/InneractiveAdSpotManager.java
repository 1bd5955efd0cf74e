/* Stand-in for the Fyber Marketplace SDK: only the members the project calls. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() { return INSTANCE; }

    public InneractiveAdSpot createSpot() { return new InneractiveAdSpot(); }
}
