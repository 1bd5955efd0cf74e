/*
 * Gives interstitial adapters the module, the serving entry, and the activity and context read
 * from the module when the adapter is constructed. The module calls loadAd to start a load, and
 * calls showAd only while its loaded flag is set.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/** Base of the interstitial network adapters; they report back to mInterstitial. */
public abstract class InterstitialBidmad {
    protected InterstitialModule mInterstitial;
    protected AdEntry adEntry;
    protected ARPMEntry arpmEntry;
    protected Activity mActivity;
    protected Context mContext;

    public InterstitialBidmad(InterstitialModule module, AdEntry adEntry, ARPMEntry arpmEntry) {
        this.mInterstitial = module;
        this.adEntry = adEntry;
        this.arpmEntry = arpmEntry;
        this.mActivity = module.getCurrentActivity();
        this.mContext = module.getContext();
    }

    public abstract void loadAd();

    public abstract void showAd();

    public boolean isLoaded() {
        // Delegates to the module's flag, so all adapters built by one module see the same loaded
        // state.
        return mInterstitial.isLoaded();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
