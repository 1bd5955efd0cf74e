/*
 * Holds the string pieces that Adapter joins into reflective class names: the root package of the
 * adapters, a class prefix for each ad type and a class stem for each network.
 */
package com.prilatec.sdk;

public class ReflectionFactor {
    public enum PackageName {
        NETWORK_ADAPTER("com.prilatec.sdk.adapter");
        public final String VALUE;
        PackageName(String value) { VALUE = value; }
    }

    public enum AdTypeName {
        BANNER("AdView"), NATIVEAD("NativeAd"), INTERSTITIAL("Interstitial"), REWARD("Reward"), APPOPEN("AppOpen");
        public final String VALUE;
        AdTypeName(String value) { VALUE = value; }
    }

    public enum ClassNameNetwork {
        /**
         * The lower-cased constant name of each network is its subpackage, so FYBER gives the
         * segment fyber.
         */
        IRONSOURCE("IronSource"), FYBER("Fyber");
        public final String VALUE;
        ClassNameNetwork(String value) { VALUE = value; }
    }
}
