/*
 * Hosts a banner slot inside a layout and keeps refreshing it. load() starts a Timer, and on each
 * tick the task asks for serving data when the slot is visible or has not been shown since the
 * last pause or failure. reqServingData hands the shared mAdinfo to a DataParsingTask, whose
 * result goes to callBidmadAd; that method swaps in a fresh SDK ad view and forwards its callbacks
 * to the current listener. A parsing failure goes to loadFailed, which clears the views and
 * reports error 111. onPause cancels the timer and resets the first-shown flags so that onResume
 * can rebuild and restart it, and setAdInfo must run before any load.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewModule extends BaseAdLayout {

    /**
     * Zone request entry created by setAdInfo and shared by every request, which updates its
     * country and version fields in place.
     */
    protected AdEntry mAdinfo;

    private Activity mActivity;
    private Context mContext;
    /**
     * The SDK view that is attached now; it is replaced on each successful data fetch and paused
     * by removeAdView and onPause.
     */
    private com.prilatec.sdk.adview.AdViewModule bidmadAdView = null;
    private AdViewListener mAdViewListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Wrapper layout and custom view built by setPlaceCenter; removeAdView detaches them from
     * whatever parent holds them.
     */
    private RelativeLayout mLoadLayout;
    private View mLoadView;
    private DeviceInfo info;
    /**
     * Ids are generated when the matching view is created, and isAdViewEmpty looks the views up by
     * them.
     */
    private int mLoadViewId;
    private int mLoadLayoutId;
    private int bidmadAdViewId;
    private boolean isFullBanner = true;
    /**
     * Lets the first timer tick request an ad even while the slot is off screen; that tick clears
     * it, and onPause and loadFailed set it again.
     */
    private boolean isFirstShown = true;
    /**
     * Marks that onResume should restart refreshing; onPause sets it, and so does loadFailed when
     * a listener is present.
     */
    private boolean isFirst = false;
    TimerTask mTimerTask;
    Timer mTimer;
    /**
     * Refresh period in milliseconds, 60,000 by default; a running timer keeps the period it was
     * scheduled with, so setInterval only affects the next schedule.
     */
    private long nIntervalTime = (long) 1 * 60 * 1000;


    /**
     * Keeps the activity for building SDK views, but passes the application context to the
     * superclass and stores it as the fallback context.
     */
    public AdViewModule(Activity act) {
        super(act.getApplicationContext());
        this.mActivity = act;
        this.mContext = act.getApplicationContext();
        initUI();
    }

    /**
     * Uses the context as given and also keeps it as the activity when it is one, so
     * getCurrentActivity may return null.
     */
    public AdViewModule(Context context) {
        super(context);
        this.mContext = context;
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        } else {
            this.mActivity = null;
        }
        initUI();
    }

    /**
     * Collects device details used later for the request country; a failure here is only logged.
     */
    protected void initUI() {
        try {
            this.info = new DeviceInfo(getContext());
            info.getDeviceInfo();
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "OBH BaseAdView initUI error : " + e.toString());
        }
    }

    /**
     * Counts the slot as visible only when it has a parent, getLocalVisibleRect reports a visible
     * area and its own visibility flag is VISIBLE; a detached slot is always reported invisible.
     */
    private boolean isAdVisibility() {
        ViewParent parent = getParent();
        boolean isVisblie = false;
        if (parent != null) {
            Rect rect = new Rect();
            isVisblie = getLocalVisibleRect(rect);
            if (isVisblie && getVisibility() == VISIBLE) {
                isVisblie = true;
                OBHLog.write("AdmobOpenBiddingHeler", "AD VISIBLE");
            } else {
                isVisblie = false;
                OBHLog.write("AdmobOpenBiddingHeler", "AD" + " INVISIBLE");
            }
        }
        return isVisblie;
    }

    // open bidding
    private void callBidmadAd(AdViewModule basead, List<AdEntry> arrInfo) {
        removeAdView();
        com.prilatec.sdk.adview.AdViewModule bidmadAdView = null;
        // Prefers the activity when one was given and falls back to the stored context.
        if (getCurrentActivity() != null) {
            bidmadAdView = new com.prilatec.sdk.adview.AdViewModule(getCurrentActivity());
        } else {
            bidmadAdView = new com.prilatec.sdk.adview.AdViewModule(getCurrentContext());
        }

        bidmadAdView.setFullBanner(this.isFullBanner());
        bidmadAdView.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd() {
                AdViewListener listener = basead.getAdViewListener();
                if (listener != null) {
                    listener.onLoadAd();
                }
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                AdViewListener listener = basead.getAdViewListener();
                if (listener != null) {
                    listener.onLoadFailAd(error);
                }
            }

            @Override
            public void onClickAd() {
                AdViewListener listener = basead.getAdViewListener();
                if (listener != null) {
                    listener.onClickAd();
                }
            }
        });

        // Replaces any version set through setObhVersion with the SDK constant before each load.
        mAdinfo.setObhversion(Constant.getSDKVersion());
        bidmadAdView.load(mAdinfo, arrInfo);
        this.addView(bidmadAdView);
        this.bidmadAdView = bidmadAdView;
        // A new id is generated on every swap, so isAdViewEmpty only finds the newest SDK view.
        bidmadAdViewId = View.generateViewId();
        this.bidmadAdView.setId(bidmadAdViewId);
    }

    /**
     * findViewById searches this layout and its descendants, so the slot counts as empty only when
     * none of the SDK view, the custom view or its wrapper is attached below it.
     */
    public boolean isAdViewEmpty() {
        boolean isEmpty = false;
        View main = findViewById(bidmadAdViewId);
        View internal = findViewById(mLoadViewId);
        View internalLayout = findViewById(mLoadLayoutId);
        if (main == null && internal == null&& internalLayout == null) {
            isEmpty = true;
        }
        return isEmpty;
    }

    public AdViewListener getAdViewListener() {
        return mAdViewListener;
    }

    public void setAdViewListener(AdViewListener listener) {
        mAdViewListener = listener;
    }

    private void removeVisibilityObserver() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
    }

    /**
     * Pauses and detaches the SDK view, then detaches the custom view and its wrapper from their
     * own parents; the fields keep their references afterwards.
     */
    private void removeAdView() {
        if (bidmadAdView != null) {
            bidmadAdView.onPause();
            this.removeView(bidmadAdView);
        }
        if (mLoadView != null) {
            ViewGroup parent = (ViewGroup) mLoadView.getParent();
            if (parent != null) {
                OBHLog.write("AdmobOpenBiddingHeler", "banner AD removeView.");
                parent.removeView(mLoadView);
            }
        }
        if(mLoadLayout != null) {
            ViewGroup parent = (ViewGroup) mLoadLayout.getParent();
            if (parent != null) {
                OBHLog.write("AdmobOpenBiddingHeler", "banner AD remove Layout.");
                parent.removeView(mLoadLayout);
            }
        }
    }

    /**
     * Sends a banner load log for the entry before notifying the listener.
     */
    protected void loadSuccess(AdEntry arrInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), arrInfo);
        if (mAdViewListener != null) {
            mAdViewListener.onLoadAd();
        }
    }

    /**
     * With a null entry, as after a parsing failure, no logs are sent; otherwise the given log
     * type and a no-show log both go out. The first-shown flags are reset only when a listener is
     * set.
     */
    protected void loadFailed(String lType, AdEntry arrInfo) {
        if(arrInfo != null) {
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), lType, arrInfo);
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), arrInfo);
        }
        removeAdView();
        if (mAdViewListener != null) {
            OBHLog.write("AdmobOpenBiddingHeler", "AdViewListener.onFailedAd : ");
            isFirst = true;
            isFirstShown = true;
            // The listener receives error code 111 whatever lType was.
            mAdViewListener.onLoadFailAd(new BMAdError(111).printMsg());
        }
    }

    protected void loadClicked(AdEntry arrInfo) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_BANNER.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), arrInfo);
        if (mAdViewListener != null) {
            mAdViewListener.onClickAd();
        }
    }

    protected void loadClose() {
    }

    /**
     * Wraps custom in a new RelativeLayout and returns it for the caller to attach, so custom must
     * not already have a parent. A full banner spans the width, wraps its height and centers its
     * content. Otherwise the entry's width and height strings, in dp, are scaled by screen
     * density, so 320 by 50 at density 2.0 gives 640 by 100 pixels. Sizes that are not numbers
     * make parseInt throw.
     */
    protected View setPlaceCenter(View custom, AdEntry adinfo) {
        RelativeLayout.LayoutParams params;
        removeAdView();
        RelativeLayout l = new RelativeLayout(getContext());
        if (isFullBanner()) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            l.setGravity(Gravity.CENTER);
        } else {
            int width = (int) ((Integer.parseInt(adinfo.getWidth())) * getContext().getResources().getDisplayMetrics().density);
            int height = (int) ((Integer.parseInt(adinfo.getHeight())) * getContext().getResources().getDisplayMetrics().density);
            params = new RelativeLayout.LayoutParams(width, height);
        }
        l.setLayoutParams(params);
        l.addView(custom);
        this.mLoadView = custom;
        mLoadViewId = View.generateViewId();
        mLoadView.setId(mLoadViewId);
        this.mLoadLayout = l;
        mLoadLayoutId = View.generateViewId();
        mLoadLayout.setId(mLoadLayoutId);
        return l;
    }

    /**
     * Creates the task and the timer only when they are absent, so repeated calls do not add a
     * second schedule. The first tick runs at once and then every nIntervalTime ms. A cancelled
     * TimerTask cannot be scheduled again, which is why onPause and setIntervalCancel null both
     * fields before a later load.
     */
    public void load() {
        try {
            if(mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        OBHLog.write("AdmobOpenBiddingHeler", "Ad Visible Status load() : " + isAdVisibility());
                        // Runs on the Timer's background thread, and isFirstShown lets the first
                        // tick through whatever the visibility.
                        if (isFirstShown || isAdVisibility()) {
                            isFirstShown = false;
                            reqServingData(getContext());
                        }
                    }
                };
            }
            if(mTimer == null) {
                mTimer = new Timer();
                mTimer.scheduleAtFixedRate(mTimerTask, 0, nIntervalTime);
            }
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView load error : " + e.toString());
        }
    }

    /**
     * Requests one ad at once, without starting the timer or checking visibility.
     */
    public void onceLoad() {
        try {
            reqServingData(getContext());
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseAdView onceLoad error : " + e.toString());
        }
    }

    /**
     * Needs mAdinfo from setAdInfo and the device info from initUI; the upper-cased country is
     * written into the shared entry before the task starts.
     */
    private void reqServingData(Context context) {
        mAdinfo.setCountry(this.info.getCountry().toUpperCase());
        //Get AdViewModule Setting Info
        DataParsingTask crInfo = new DataParsingTask(ADS.ADTYPE.TYPE_BANNER.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {

            @Override
            public void complete(List<AdEntry> arrInfo) {
                callBidmadAd(AdViewModule.this, arrInfo);
            }

            @Override
            public void fail() {
                // Error 113 is only printed here; the listener gets 111 through loadFailed.
                new BMAdError(113).printMsg(null, "Banner Ad Data Parsing Failed");
                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
            }
        });
        crInfo.start();
    }

    /**
     * Restarts only after a pause or a failure has set isFirst. onPause runs first to cancel any
     * live timer and reset isFirstShown, so load builds a fresh timer whose first tick requests at
     * once.
     */
    public void onResume() {
        if(getContext() != null) {
            if (isFirst) {
                this.onPause();
                this.load();
            }
        }
    }

    /**
     * Does nothing when getContext is null; otherwise it marks the slot for restart, pauses the
     * SDK view and cancels and drops both the task and the timer.
     */
    public void onPause() {
        OBHLog.write("AdmobOpenBiddingHeler", "onPause : " + (getContext() != null));
        if(getContext() != null) {
            isFirst = true;
            isFirstShown = true;
            removeVisibilityObserver();
            if (bidmadAdView != null) {
                bidmadAdView.onPause();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }
    }

    public void setAdInfo(String zoneid) {
        mAdinfo = new AdEntry(zoneid);
    }

    public boolean isFullBanner() {
        return isFullBanner;
    }

    public void setFullBanner(boolean isFullBanner) {
        this.isFullBanner = isFullBanner;
    }

    /**
     * Takes seconds and clamps them to 60 through 120 before converting to milliseconds: 30 gives
     * 60,000, 90 gives 90,000 and 200 gives 120,000.
     */
    public void setInterval(int interval) {
        if(interval > 120){
            nIntervalTime = (long)120 * 1000;
        } else if (interval < 60) {
            nIntervalTime = (long)60 * 1000;
        } else {
            nIntervalTime = interval * 1000;
        }
    }

    /**
     * Stops refreshing like onPause but leaves isFirst and isFirstShown unchanged, so onResume
     * restarts only if an earlier pause or failure set isFirst.
     */
    public void setIntervalCancel(){
        if(mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public Context getCurrentContext() {
        return mContext;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }

    /**
     * Requires setAdInfo first; callBidmadAd later overwrites this value with the SDK constant.
     */
    public void setObhVersion(String version) {
        mAdinfo.setObhversion(version);
    }
}
