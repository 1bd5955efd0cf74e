/*
 * Native ad events from NativeAdModule; onClickAd fires before the click URL is opened.
 */
package com.prilatec.sdk.nativead;

import com.prilatec.sdk.BMAdError;

public interface NativeListener {
    void onLoadAd();
    void onLoadFailAd(BMAdError error);
    void onClickAd();
}
