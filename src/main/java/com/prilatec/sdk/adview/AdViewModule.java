/*
 * Sequences banner loading for one view. load() resets the cursor, and next() builds adapters
 * through Adapter.newAdapter until one exists and starts it. That adapter then reports through
 * loadSuccess, loadFailed or loadClicked. mEntry marks the live attempt, and setPlaceCenter wraps
 * the adapter's view in a layout sized by isFullBanner.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;

import java.util.List;

/**
 * Walks a zone's banner serving list in order; the adapter that loads places its view here. A
 * failure moves on to the next entry and the end of the list reports error 111. Callbacks of an
 * entry that is no longer current (a late timeout) are ignored.
 */
public class AdViewModule extends BaseAdLayout {
    private final Activity mActivity;
    private AdViewListener mListener;
    /**
     * The default, true, spans the parent width; false sizes the wrapper from the entry's width
     * and height.
     */
    private boolean isFullBanner = true;
    private List<AdEntry> mList;
    private int mIndex;
    private AdEntry mEntry;
    private AdViewBidmad mAdapter;

    public AdViewModule(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public AdViewModule(Context context) {
        super(context);
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    public void setFullBanner(boolean fullBanner) {
        isFullBanner = fullBanner;
    }

    public void setAdViewListener(AdViewListener listener) {
        mListener = listener;
    }

    /**
     * info is not read, and adList must be non-null. A second load restarts at index 0 and
     * destroys the adapter left from the first.
     */
    public void load(AdEntry info, List<AdEntry> adList) {
        mList = adList;
        mIndex = -1;
        next();
    }

    private void next() {
        if (mAdapter != null) mAdapter.onDestroy();
        // The pre-increment from -1 reads index 0 first. With three entries whose first two
        // networks are unregistered, the loop starts the third.
        while (++mIndex < mList.size()) {
            mEntry = mList.get(mIndex);
            mAdapter = (AdViewBidmad) Adapter.newAdapter(ReflectionFactor.AdTypeName.BANNER, AdViewModule.class, this, mEntry);
            if (mAdapter != null) {
                mAdapter.loadAd();
                return;
            }
        }
        // Clearing mEntry makes every later callback from abandoned adapters fail the identity
        // check.
        mAdapter = null;
        mEntry = null;
        if (mListener != null) mListener.onLoadFailAd(new BMAdError(111).printMsg());
    }

    public void onPause() {
        if (mAdapter != null) mAdapter.onPause();
    }

    /**
     * Removes earlier views from this module and returns the wrapper without adding it; the caller
     * places it.
     */
    public View setPlaceCenter(View custom, AdEntry adEntry) {
        removeAllViews();
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params;
        if (isFullBanner) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setGravity(Gravity.CENTER);
        } else {
            // Width and height are strings in dp: 320 by 50 at density 2.0 gives 640 by 100
            // pixels. A non-numeric value throws NumberFormatException.
            float density = getResources().getDisplayMetrics().density;
            params = new RelativeLayout.LayoutParams((int) (Integer.parseInt(adEntry.getWidth()) * density), (int) (Integer.parseInt(adEntry.getHeight()) * density));
        }
        layout.setLayoutParams(params);
        layout.addView(custom);
        return layout;
    }

    public void loadSuccess(AdEntry adEntry) {
        // Compared by reference, so a success from an adapter already passed over is ignored.
        if (adEntry != mEntry) return;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adEntry);
        if (mListener != null) mListener.onLoadAd();
    }

    public void loadFailed(String logType, AdEntry adEntry) {
        // Without this check, a late failure from an older adapter would advance the list past the
        // live entry.
        if (adEntry != mEntry) return;
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), logType, adEntry);
        next();
    }

    public void loadClicked(AdEntry adEntry) {
        // Clicks are not matched against mEntry, so a click from any adapter is logged and
        // forwarded.
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adEntry);
        if (mListener != null) mListener.onClickAd();
    }
}
