/*
 * Lower-case string names for ad types, log event types and load states; the modules pass them to
 * ConnectionUtil.send_Log. Also provides a lookup from a network key to its registered display
 * name.
 */
package com.prilatec.sdk.defined;

import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;

public class ADS {
    public enum ADTYPE {
        TYPE_BANNER("banner"), TYPE_INTERSTITIAL("interstitial"), TYPE_REWARD("reward"), TYPE_NATIVE("native"), TYPE_APPOPEN("appopen");
        private final String name;
        ADTYPE(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public enum LOGTYPE {
        TYPE_LOAD("load"), TYPE_FAIL("fail"), TYPE_NOFILL("nofill"), TYPE_NOSHOW("noshow"), TYPE_SHOW("show"),
        TYPE_CLICK("click"), TYPE_COMPLETE("complete"), TYPE_SKIP("skip");
        private final String name;
        LOGTYPE(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public enum LOADSTATUS {
        IDLE("idle"), LOADING("loading"), LOADED("loaded");
        private final String name;
        LOADSTATUS(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /** The registered name of a network key, or the key itself when it is not registered. */
    public static String getNetworkName(String key) {
        // Reads the shared Adapter.adaptedMap, so before any registration has run every key comes
        // back unchanged.
        AdapterEntry entry = Adapter.adaptedMap.get(key);
        return entry != null ? entry.getName() : key;
    }
}
