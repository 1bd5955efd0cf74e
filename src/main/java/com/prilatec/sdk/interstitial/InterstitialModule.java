/*
 * Drives one interstitial. load() walks the list through next(), and the current adapter reports
 * back through loadAd, loadFailed, showAd, showFailed and loadClose. show() forwards to that
 * adapter only while the loaded flag is set. These callbacks carry no entry, so every server log
 * is sent against mEntry, the entry last tried.
 */
package com.prilatec.sdk.interstitial;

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
public class InterstitialModule extends BaseAdLayout {
    public String nSuccesCode = "-1";
    private final Activity mActivity;
    private InterstitialListener mListener;
    private List<AdEntry> mList;
    private int mIndex;
    private AdEntry mEntry;
    private InterstitialBidmad mAdapter;
    /**
     * Set by loadAd and cleared by load, showAd and showFailed; it gates show().
     */
    private boolean loaded = false;

    public InterstitialModule(Activity activity) {
        // The view is built on the application context, while the activity is kept separately for
        // adapters that need one.
        super(activity.getApplicationContext());
        mActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void load(AdEntry info, List<AdEntry> adList) {
        mList = adList;
        mIndex = -1;
        loaded = false;
        next();
    }

    private void next() {
        while (++mIndex < mList.size()) {
            mEntry = mList.get(mIndex);
            mAdapter = (InterstitialBidmad) Adapter.newAdapter(ReflectionFactor.AdTypeName.INTERSTITIAL, InterstitialModule.class, this, mEntry);
            if (mAdapter != null) {
                mAdapter.loadAd();
                return;
            }
        }
        mAdapter = null;
        // An empty list reaches this line at once. After the end, mIndex only grows, so any
        // further loadFailed reports 111 again.
        if (mListener != null) mListener.onLoadFailAd(new BMAdError(111).printMsg());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Does nothing when no ad is loaded or the list ended without an adapter, and sends no
        // error callback in that case.
        if (loaded && mAdapter != null) mAdapter.showAd();
    }

    public void loadAd() {
        // The flag is set before notifying, so a listener that calls show() inside onLoadAd
        // reaches the adapter.
        loaded = true;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), mEntry);
        if (mListener != null) mListener.onLoadAd();
    }

    public void loadFailed(String logType) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), logType, mEntry);
        next();
    }

    public void showAd() {
        // Clearing the flag first makes a second show() of the same ad a no-op.
        loaded = false;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), mEntry);
        if (mListener != null) mListener.onShowAd();
    }

    public void showFailed(String message) {
        loaded = false;
        if (mListener != null) mListener.onShowFailAd(new BMAdError(140).printMsg(null, message));
    }

    public void loadClose() {
        if (mListener != null) mListener.onCloseAd();
    }
}
