/* Stand-in for the IronSource LevelPlay SDK: only the members the project calls. */
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() { return CONFIG; }

    public void setClientSideCallbacks(boolean value) { clientSideCallbacks = value; }
}
