/*
 * Base for the engine-specific interstitial wrappers: it holds one zone's ad module, blocks
 * loading until the SDK has initialized, and relays module callbacks to a caller listener.
 * Subclasses call setObject to get the module before they attach listeners, because setListener
 * wraps a listener only when a module exists. After a show, the auto-reload flag makes the wrapper
 * start the next load. When nothing is ready, show starts a load instead.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.preload.AdPrecedency;
import ad.helper.openbidding.initialize.testtool.BidmadManager;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.interstitial.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class BaseInterstitial {

    protected Context mContext;
    protected Activity mActivity;
    protected String mZoneid;
    protected InterstitialModule mInterstitial;
    protected InterstitialListener mListener;
    protected BidmadManager mBidmadMgr;
    /**
     * Static, so every subclass shares one map; Cocos2dx and Unity key it by zone id, Unreal by
     * its own id.
     */
    protected static Map<String, BaseInterstitial> mInstanceMap = new HashMap<>();

    /**
     * Static, so it applies to every instance; when true, each onShowAd relay starts a new load.
     */
    protected static boolean sAutoReload = true;

    protected BaseInterstitial(Activity activity) {
        setActivity(activity);
    }

    protected BaseInterstitial(Activity activity, String zoneid) {
        this(activity);
        mZoneid = zoneid;
    }
    /**
     * Leaves mActivity, mContext and mBidmadMgr null, so setActivity must run before load.
     */
    protected BaseInterstitial(String zoneid) {
        mZoneid = zoneid;
    }

    public static void setAutoReload(boolean isAutoReload) {
        sAutoReload = isAutoReload;
    }

    public boolean isLoaded() {
        if (mInterstitial != null) {
            return mInterstitial.isLoaded();
        }
        return false;
    }

    public void load() {
        // Until initialization completes, reports error code 100 through the listener and returns
        // without touching the module.
        if(!BaseAuthTask.getInitStatus()) {
            if(mListener != null) {
                BMAdError mAdError = new BMAdError(100).printMsg();
                mListener.onLoadFailAd(mAdError);
            }
            return;
        }

        if (mInterstitial != null) {
            mInterstitial.load();
        }

        // Reached even when no module exists; it needs the manager that only setActivity creates.
        mBidmadMgr.addFloatingView();
    }
    
    public void setActivity(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mBidmadMgr = new BidmadManager(mActivity);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The relay is installed only if a module already exists, so calling this before setObject
     * stores the listener but wires nothing. Each relay reads mListener when an event fires.
     */
    public void setListener(InterstitialListener listener) {
        mListener = listener;
        if (mInterstitial != null) {
            mInterstitial.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onCloseAd() {
                    if(mListener != null) {
                        mListener.onCloseAd();
                    }
                }

                @Override
                public void onLoadAd() {
                    if(mListener != null) {
                        mListener.onLoadAd();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError mAdError) {
                    if(mListener != null) {
                        mListener.onLoadFailAd(mAdError);
                    }
                }

                @Override
                public void onShowAd() {
                    if(mListener != null) {
                        mListener.onShowAd();
                    }

                    if (sAutoReload) {
                        load();
                    }
                }

                @Override
                public void onShowFailAd(BMAdError mAdError) {
                    if(mListener != null) {
                        mListener.onShowFailAd(mAdError);
                    }
                }
            });
        }
    }

    protected void setObject() {
        // A preloaded module for this zone is taken out of the shared preload map, so only one
        // wrapper gets it; otherwise a new module is built for the zone and tagged with the SDK
        // version.
        if (AdPrecedency.preloadedInterstitial.containsKey(mZoneid)) {
            mInterstitial = AdPrecedency.preloadedInterstitial.get(mZoneid);
            AdPrecedency.preloadedInterstitial.remove(mZoneid);
        } else {
            mInterstitial = new InterstitialModule(mActivity);
            mInterstitial.setAdInfo(mZoneid);
            mInterstitial.setObhVersion(Constant.getSDKVersion());
        }
    }

    /**
     * Does nothing while no module exists; an unloaded module gets a load instead of a show.
     */
    public void show() {
        if (mInterstitial != null) {
            if (isLoaded()) {
                mInterstitial.show();
            } else {
                load();
            }
        }
    }
}
