/*
 * Base for rewarded ads bound to one zone id. setObject picks up a preloaded RewardModule for the
 * zone or builds a new one, setListener wraps the caller's listener around the module, and load
 * and show delegate to it. Load is refused with code 100 until BaseAuthTask reports
 * initialization, and it rebuilds the module when AdOption reports a changed user. A static flag
 * shared by every instance makes each successful show start the next load.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.preload.AdPrecedency;
import ad.helper.openbidding.initialize.testtool.BidmadManager;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.reward.RewardListener;

import java.util.HashMap;
import java.util.Map;

public class BaseReward {
    /**
     * Static, so setAutoReload affects every reward instance at once.
     */
    protected static boolean sAutoReload = true;

    /**
     * Static map keyed by zone id, shared by all subclasses.
     */
    protected static Map<String, BaseReward> mInstanceMap = new HashMap<String, BaseReward>();

    protected Context mContext;
    protected Activity mActivity;

    protected RewardModule mReward;

    protected RewardListener mListener;

    protected BidmadManager mBidmadMgr;

    protected String mZoneid;

    protected BaseReward(Activity activity, String zoneId) {
        this(activity);
        this.mZoneid = zoneId;
    }

    /**
     * All activity-bound state comes from setActivity. The zone-only constructor leaves the
     * activity, context and BidmadManager null until setActivity is called.
     */
    protected BaseReward(Activity activity) {
        setActivity(activity);
    }

    protected BaseReward(String zoneid) {
        this.mZoneid = zoneid;
    }

    public static void setAutoReload(boolean autoReload) {
        sAutoReload = autoReload;
    }

    protected RewardModule getBaseReward() {
        return mReward;
    }

    /**
     * Returns false both when no module exists yet and when the module has no ad ready.
     */
    public boolean isLoaded() {
        return this.mReward != null ? this.mReward.isLoaded() : false;
    }

    public void load() {
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
            return;
        }

        // A changed user replaces the current module with a new or preloaded one, then re-wraps
        // the stored listener so events still reach it.
        if (AdOption.getInstance().isChangedUser()) {
            setObject();
            setListener(mListener);
        }

        if (this.mReward != null) {
            this.mReward.load();
        }

        // Needs mBidmadMgr, which only setActivity sets.
        mBidmadMgr.addFloatingView();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mBidmadMgr = new BidmadManager(mActivity);
    }

    protected void setBaseReward(RewardModule single) {
        this.mReward = single;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The wrapper reads the mListener field at each event, not the parameter, so a later
     * assignment to mListener redirects events. With no module yet, the listener is only stored.
     */
    public void setListener(final RewardListener listener) {
        this.mListener = listener;
        if (mReward != null) {
            this.mReward.setRewardListener(new RewardListener() {
                @Override
                public void onLoadAd() {
                    if (mListener != null) {
                        mListener.onLoadAd();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError error) {
                    if (mListener != null) {
                        mListener.onLoadFailAd(error);
                    }
                }

                @Override
                public void onShowAd() {
                    if (mListener != null) {
                        mListener.onShowAd();
                    }
                    // load is virtual here, so a subclass's load override is what runs for the
                    // auto reload.
                    if (sAutoReload) {
                        load();
                    }
                }

                @Override
                public void onShowFailAd(BMAdError error) {
                    if (mListener != null) {
                        mListener.onShowFailAd(error);
                    }
                }

                @Override
                public void onClickAd() {
                    if (mListener != null) {
                        mListener.onClickAd();
                    }
                }

                @Override
                public void onCloseAd() {
                    if (mListener != null) {
                        mListener.onCloseAd();
                    }
                }

                @Override
                public void onCompleteAd() {
                    if (mListener != null) {
                        mListener.onCompleteAd();
                    }
                }

                @Override
                public void onSkipAd() {
                    if (mListener != null) {
                        mListener.onSkipAd();
                    }
                }
            });
        }
    }

    /**
     * A preloaded module is taken out of AdPrecedency's map, so only one instance uses it. A new
     * module gets the zone id and SDK version, while a preloaded one is used as it was stored.
     */
    protected void setObject() {
        if (AdPrecedency.preloadedReward.get(mZoneid) != null) {
            this.mReward = AdPrecedency.preloadedReward.get(mZoneid);
            AdPrecedency.preloadedReward.remove(mZoneid);
        } else {
            mReward = new RewardModule(mActivity);
            this.mReward.setAdInfo(mZoneid);
            this.mReward.setObhVersion(Constant.getSDKVersion());
        }
    }

    /**
     * 광고 로드 여부를 체크 후 로드 되었을 때 광고를 보여주고,
     * 그렇지 않은 경우 광고를 로드할 수 있도록 한다.
     */
    public void show() {
        // Nothing happens when setObject has not run yet.
        if (mReward != null) {
            if (isLoaded()) {
                mReward.show();
            } else {
                this.load();
            }
        }
    }
}
