/*
 * Drives one rewarded ad. load() resets the cursor and flag, and next() destroys the previous
 * adapter and builds the next. The adapter reports back through loadAd, loadFailed, showAd,
 * showFailed, loadClicked, loadCompleted, loadSkipped and loadClosed, each carrying its entry.
 * Every report except showFailed and loadClosed goes through log() with the reward type before the
 * listener is told.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;

import java.util.List;

/**
 * Walks a zone's serving list in order: each entry's adapter loads; a failure moves on to the next
 * entry and the end of the list reports error 111.
 */
public class RewardModule extends BaseAdLayout {
    public String nSuccesCode = "-1";
    private final Activity mActivity;
    private RewardListener mListener;
    private List<AdEntry> mList;
    private int mIndex;
    private RewardBidmad mAdapter;
    /**
     * Set by loadAd and cleared by load, showAd and showFailed; show() requires it.
     */
    private boolean loaded = false;

    public RewardModule(Activity activity) {
        super(activity.getApplicationContext());
        mActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void setRewardListener(RewardListener listener) {
        mListener = listener;
    }

    public void load(AdEntry info, List<AdEntry> adList) {
        mList = adList;
        mIndex = -1;
        loaded = false;
        next();
    }

    private void next() {
        // Also runs on a reload, destroying the adapter kept from the previous cycle, so at most
        // one adapter is held.
        if (mAdapter != null) mAdapter.onDestroy();
        while (++mIndex < mList.size()) {
            mAdapter = (RewardBidmad) Adapter.newAdapter(ReflectionFactor.AdTypeName.REWARD, RewardModule.class, this, mList.get(mIndex));
            if (mAdapter != null) {
                mAdapter.loadAd();
                return;
            }
        }
        mAdapter = null;
        // An empty list reports 111 at once. A loadFailed after the end reports 111 again, since
        // mIndex only grows.
        if (mListener != null) mListener.onLoadFailAd(new BMAdError(111).printMsg());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Silently ignored while nothing is loaded.
        if (loaded && mAdapter != null) mAdapter.showAd();
    }

    private void log(String logType, AdEntry entry) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), logType, entry);
    }

    public void loadAd(AdEntry entry) {
        // The flag is set before onLoadAd, so the listener may call show() from inside it.
        loaded = true;
        log(ADS.LOGTYPE.TYPE_LOAD.getName(), entry);
        if (mListener != null) mListener.onLoadAd();
    }

    public void loadFailed(String logType, AdEntry entry) {
        log(logType, entry);
        next();
    }

    public void showAd(AdEntry entry) {
        // Cleared on show, so isLoaded stays false and show() does nothing until the next load.
        loaded = false;
        log(ADS.LOGTYPE.TYPE_SHOW.getName(), entry);
        if (mListener != null) mListener.onShowAd();
    }

    public void showFailed(String message, AdEntry entry) {
        loaded = false;
        // Not logged to the server; the listener gets error 140 carrying the adapter's message.
        if (mListener != null) mListener.onShowFailAd(new BMAdError(140).printMsg(null, message));
    }

    public void loadClicked(AdEntry entry) {
        log(ADS.LOGTYPE.TYPE_CLICK.getName(), entry);
        if (mListener != null) mListener.onClickAd();
    }

    public void loadCompleted(AdEntry entry) {
        log(ADS.LOGTYPE.TYPE_COMPLETE.getName(), entry);
        if (mListener != null) mListener.onCompleteAd();
    }

    public void loadSkipped(AdEntry entry) {
        log(ADS.LOGTYPE.TYPE_SKIP.getName(), entry);
        if (mListener != null) mListener.onSkipAd();
    }

    /**
     * Close only notifies the listener and sends no log.
     */
    public void loadClosed(AdEntry entry) {
        if (mListener != null) mListener.onCloseAd();
    }
}
