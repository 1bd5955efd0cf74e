/*
 * Call setAdInfo, optionally setObhVersion, and setViewForInteraction before load. load reads the
 * device country, runs DataParsingTask for the native type, and handles the returned list in the
 * callback. Entries that cannot be rendered are logged as failures. If none renders, the listener
 * gets error 111. render() binds title and body text and attaches one click handler to the media,
 * icon and action views.
 */
package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

/**
 * Loads a zone's native serving list. No network adapter serves native ads, so the first direct
 * entry is rendered here: the app's layout is inflated and its title, body and action views get
 * the ad; a click opens the ad's link.
 */
public class NativeAdModule extends BaseAdLayout {
    private final Activity mActivity;
    private NativeListener mListener;
    private AdEntry mAdinfo;
    /**
     * Resource ids. A detailLayout of 0 means no layout was supplied, and load then treats every
     * entry as unrenderable.
     */
    private int detailLayout, mainMediaViewId, iconImageViewId, bodyTextId, titleLabelId, actionBtnId;

    public NativeAdModule(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public NativeAdModule(Context context) {
        super(context);
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Must run before setObhVersion or load, because both dereference mAdinfo.
     */
    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);
    }

    public void setObhVersion(String version) {
        mAdinfo.setObhversion(version);
    }

    public void setNativeListener(NativeListener listener) {
        mListener = listener;
    }

    public void setViewForInteraction(int detailLayout, int mainMediaViewId, int iconImageViewId, int bodyTextId, int titleLabelId, int actionBtnId) {
        this.detailLayout = detailLayout;
        this.mainMediaViewId = mainMediaViewId;
        this.iconImageViewId = iconImageViewId;
        this.bodyTextId = bodyTextId;
        this.titleLabelId = titleLabelId;
        this.actionBtnId = actionBtnId;
    }

    public void onPause() {
    }

    public void load() {
        DeviceInfo info = new DeviceInfo(getContext());
        info.getDeviceInfo();
        // The country is upper-cased before the request is built.
        mAdinfo.setCountry(info.getCountry().toUpperCase());
        new DataParsingTask(ADS.ADTYPE.TYPE_NATIVE.getName(), mAdinfo, getContext(), new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                // Entries are tried in order. Example: for [network entry, direct entry], the
                // first is logged as fail and the second is rendered. An empty list goes straight
                // to fail().
                for (AdEntry entry : adList) {
                    // While detailLayout is still 0, no entry qualifies, so each is logged and the
                    // callback ends in fail().
                    if (entry.isDirect() && detailLayout != 0) {
                        render(entry);
                        return;
                    }
                    LogUtil.write_Log("NativeAdModule", "no native renderer for " + entry);
                    ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), entry);
                }
                fail();
            }

            @Override
            public void fail() {
                // Also reached from complete() when nothing rendered, so the app sees error 111 in
                // both paths.
                if (mListener != null) mListener.onLoadFailAd(new BMAdError(111).printMsg());
            }
        }).start();
    }

    private void render(final AdEntry entry) {
        // Only one rendered ad is kept; earlier views are removed before the new one is added.
        removeAllViews();
        // attachToRoot is false, so the view gets this layout's params but joins the hierarchy
        // only at addView, after binding.
        View ad = LayoutInflater.from(getContext()).inflate(detailLayout, this, false);
        setText(ad, titleLabelId, entry.getTitle());
        setText(ad, bodyTextId, entry.getBody());
        // The click is logged and reported before the link opens; an empty click URL skips the
        // intent.
        View.OnClickListener click = v -> {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), entry);
            if (mListener != null) mListener.onClickAd();
            if (!entry.getClickUrl().isEmpty()) {
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when getContext() is not an
                // Activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getClickUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        // Only these three views are clickable; ids missing from the layout are skipped.
        for (int id : new int[]{mainMediaViewId, iconImageViewId, actionBtnId}) {
            View v = ad.findViewById(id);
            if (v != null) v.setOnClickListener(click);
        }
        addView(ad);
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), entry);
        if (mListener != null) mListener.onLoadAd();
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        // Views that are absent, or are not TextView, are left alone, so a layout may omit the
        // title or body.
        if (v instanceof TextView) ((TextView) v).setText(text);
    }
}
