/*
 * Holds at most one loaded app-open ad at a time. adLoad fetches entries for the zone and keeps
 * the first direct one along with its load time. adShow checks expiry and the foreground activity,
 * then shows the ad once in a full-screen dialog. The lifecycle callbacks registered by start()
 * keep mCurrentActivity current and count started activities, calling adShow when the count leaves
 * zero.
 */
package ad.helper.openbidding.appopen;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.initialize.BaseAuthTask;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.appopen.AppOpenListener;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

/**
 * App-open ad: the ad server's direct ad for the zone, shown full screen with a close control over
 * the app's current activity. start() tracks the activities and shows a loaded ad whenever the app
 * comes to the foreground; a loaded ad older than EXPIRE_MS is reported by onExpireAd, not shown.
 */
public class BidmadAppOpenAd {
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, or four hours, measured on the elapsed-realtime clock
     * that mLoadTime also uses.
     */
    public static final long EXPIRE_MS = 4 * 60 * 60 * 1000L;

    private final Application mApplication;
    private final AdEntry mAdinfo;
    private AppOpenListener mListener;
    private AdEntry mLoaded;
    private long mLoadTime;
    private boolean isLoading = false;
    private Activity mCurrentActivity;
    /**
     * Started minus stopped activities since start(); a move from 0 to 1 means the app came to the
     * foreground. Example: A starts (0→1, ad shown), B starts (2), A stops (1), B stops (0), and
     * the next start shows any loaded ad.
     */
    private int mStarted = 0;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) { }

        @Override
        public void onActivityStarted(Activity activity) {
            mCurrentActivity = activity;
            // mCurrentActivity is set first so the dialog attaches to the activity now starting.
            // An ad that finishes loading while the app is already in front waits for the app to
            // leave and return, unless adShow is called directly.
            if (mStarted++ == 0 && mLoaded != null) {
                adShow();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) {
            // an activity that started before start() was never counted
            if (mStarted > 0) mStarted--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mCurrentActivity == activity) mCurrentActivity = null;
        }
    };

    public BidmadAppOpenAd(Application application, String zoneId) {
        mApplication = application;
        mAdinfo = new AdEntry(zoneId);
        mAdinfo.setObhversion(Constant.getSDKVersion());
    }

    public void setAppOpenListener(AppOpenListener listener) {
        mListener = listener;
    }

    public void start() {
        mApplication.registerActivityLifecycleCallbacks(callbacks);
        adLoad();
    }

    public void end() {
        mApplication.unregisterActivityLifecycleCallbacks(callbacks);
    }

    public void adLoad() {
        // Without a successful BaseAuthTask initialisation the load fails at once with error 100.
        if (!BaseAuthTask.getInitStatus()) {
            if (mListener != null) mListener.onLoadFailAd(new BMAdError(100).printMsg());
            return;
        }
        // A second call while a load runs or an ad waits does nothing, so at most one ad is held.
        if (isLoading || mLoaded != null) return;
        isLoading = true;
        DeviceInfo info = new DeviceInfo(mApplication);
        info.getDeviceInfo();
        mAdinfo.setCountry(info.getCountry().toUpperCase());
        new DataParsingTask(ADS.ADTYPE.TYPE_APPOPEN.getName(), mAdinfo, mApplication, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                // The first direct entry wins and ends the loop. Each non-direct entry before it
                // is logged as a failed load, and an empty list, or one with no direct entry,
                // falls through to fail().
                for (AdEntry entry : adList) {
                    if (entry.isDirect()) {
                        isLoading = false;
                        mLoaded = entry;
                        mLoadTime = SystemClock.elapsedRealtime();
                        ConnectionUtil.send_Log(mApplication, ADS.ADTYPE.TYPE_APPOPEN.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), entry);
                        if (mListener != null) mListener.onLoadAd();
                        return;
                    }
                    ConnectionUtil.send_Log(mApplication, ADS.ADTYPE.TYPE_APPOPEN.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), entry);
                }
                fail();
            }

            @Override
            public void fail() {
                isLoading = false;
                OBHLog.write("BidmadAppOpenAd", "no app open ad for " + mAdinfo.getZoneid());
                if (mListener != null) mListener.onLoadFailAd(new BMAdError(111).printMsg());
            }
        }).start();
    }

    public void adShow() {
        if (mLoaded == null) return;
        // An expired ad is dropped rather than shown, which frees adLoad to fetch a new one.
        if (SystemClock.elapsedRealtime() - mLoadTime > EXPIRE_MS) {
            mLoaded = null;
            if (mListener != null) mListener.onExpireAd();
            return;
        }
        if (mCurrentActivity == null) {
            // The ad is kept here, so a later adShow with an activity in front can still show it.
            if (mListener != null) mListener.onShowFailAd(new BMAdError(140).printMsg(null, "no activity in the foreground"));
            return;
        }
        final AdEntry entry = mLoaded;
        // Cleared before showing so the same ad is never shown twice; nothing reloads
        // automatically afterwards.
        mLoaded = null;
        final Dialog dialog = new Dialog(mCurrentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(mCurrentActivity);
        close.setText(entry.getTitle());
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.setOnDismissListener(d -> {
            if (mListener != null) mListener.onCloseAd();
        });
        dialog.show();
        ConnectionUtil.send_Log(mApplication, ADS.ADTYPE.TYPE_APPOPEN.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), entry);
        if (mListener != null) mListener.onShowAd();
    }
}
