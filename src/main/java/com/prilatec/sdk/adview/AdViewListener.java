/*
 * Banner events from AdViewModule; onLoadFailAd arrives only after every serving entry has failed.
 */
package com.prilatec.sdk.adview;

import com.prilatec.sdk.BMAdError;

public interface AdViewListener {
    void onLoadAd();
    void onLoadFailAd(BMAdError error);
    void onClickAd();
}
