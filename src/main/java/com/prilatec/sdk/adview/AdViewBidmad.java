/*
 * Gives banner adapters the module, the serving entry, and the activity and context read from the
 * module when the adapter is constructed. AdViewModule calls loadAd once after construction and
 * calls onDestroy before it moves on.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/** Base of the banner network adapters; they place their view in mAdview and report back to it. */
public abstract class AdViewBidmad {
    protected AdViewModule mAdview;
    protected AdEntry adEntry;
    protected ARPMEntry arpmEntry;
    protected Activity mActivity;
    protected Context mContext;

    public AdViewBidmad(AdViewModule module, AdEntry adEntry, ARPMEntry arpmEntry) {
        this.mAdview = module;
        this.adEntry = adEntry;
        this.arpmEntry = arpmEntry;
        // Null when the module was created from a context that is not an Activity.
        this.mActivity = module.getCurrentActivity();
        this.mContext = module.getContext();
    }

    public abstract void loadAd();

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
