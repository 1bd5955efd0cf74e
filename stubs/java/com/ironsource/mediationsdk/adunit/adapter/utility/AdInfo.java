/* Stand-in for the IronSource LevelPlay SDK: only the members the project calls. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Holds only a name here, while the SDK's AdInfo also carries the ad network, revenue and other
 * impression data.
 */
public class AdInfo {
    private final String placement;

    public AdInfo(String placement) { this.placement = placement; }

    @Override
    public String toString() { return "AdInfo{" + placement + "}"; }
}
