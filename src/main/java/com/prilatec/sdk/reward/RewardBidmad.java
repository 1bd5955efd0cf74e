/*
 * Gives rewarded adapters the module, the serving entry, and the activity and context read from
 * the module when the adapter is constructed. RewardModule calls loadAd after building one, calls
 * showAd only while loaded, and calls onDestroy before moving on to the next entry.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/** Base of the rewarded network adapters; they report back to mReward. */
public abstract class RewardBidmad {
    protected RewardModule mReward;
    protected AdEntry adEntry;
    protected ARPMEntry arpmEntry;
    protected Activity mActivity;
    protected Context mContext;

    public RewardBidmad(RewardModule module, AdEntry adEntry, ARPMEntry arpmEntry) {
        this.mReward = module;
        this.adEntry = adEntry;
        this.arpmEntry = arpmEntry;
        this.mActivity = module.getCurrentActivity();
        this.mContext = module.getContext();
    }

    public abstract void loadAd();

    public abstract void showAd();

    public boolean isLoaded() {
        // Reads the shared module flag, not a per-adapter state.
        return mReward.isLoaded();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
