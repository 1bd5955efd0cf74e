/*
 * Wraps one AdViewModule behind a plain object, which subclasses build by calling setObject once a
 * constructor has supplied the context and zone id. load, onceload, onResume, onPause and
 * setInterval are passed to the view only once it exists. load also checks first that SDK
 * initialization has finished. The user listener is held here and reached through a forwarding
 * listener installed on the view.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.testtool.BidmadManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adview.AdViewListener;

import java.util.HashMap;
import java.util.Map;

public class BaseAdView {

    protected String mZoneid = null;
    protected Activity mActivity;
    protected Context mContext;
    protected BidmadManager mBidmadMgr;
    protected AdViewModule mAdView;
    protected AdViewListener mListener;
    protected static Map<String, BaseAdView> mInstanceMap = new HashMap<>();

    /**
     * Chains to the activity constructor, so mContext becomes the application context.
     */
    protected BaseAdView(Activity act, String zoneid) {
        this(act);
        this.mZoneid = zoneid;
    }

    protected BaseAdView(Context cont, String zoneid) {
        setContext(cont);
        this.mZoneid = zoneid;
    }

    protected BaseAdView(Activity act) {
        setActivity(act);
    }

    /**
     * Sets no context or manager, so setObject cannot run until setActivity or setContext has been
     * called.
     */
    protected BaseAdView(String zoneid) {
        this.mZoneid = zoneid;
    }

    public View getView() {
        return this.mAdView;
    }

    public void load() {
        // 초기화가 완료되지 않았을 경우에 대한 예외처리.
        if (BaseAuthTask.getInitStatus()) {
            if (mAdView != null) {
                this.mAdView.load();
            }
        }
        // 초기화가 되지 않으면 Listener 가 설정되어있지 않아도 empty 를 받도록 하기위해 오류 처리
        else {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
        }
    }

    /**
     * Unlike load, skips the initialization check.
     */
    public void onceload() {
        if (mAdView != null) {
            this.mAdView.onceLoad();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            this.mAdView.onResume();
        }
    }

    public void onPause() {
        if (mAdView != null) {
            this.mAdView.onPause();
        }
    }

    public void setInterval(int interval) {
        if (mAdView != null) {
            this.mAdView.setInterval(interval);
        }
    }

    /**
     * Needs mBidmadMgr, so a context must already be set. Without an activity, the floating view
     * is registered on the first layout change in which both the right and bottom edges move, and
     * the listener then removes itself. With an activity it is registered at once. setAdInfo must
     * come before setObhVersion, which writes into the entry that setAdInfo creates.
     */
    protected void setObject() {
        if (mActivity == null) {
            mAdView = new AdViewModule(mContext);

            mAdView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right != oldRight && bottom != oldBottom) {
                        mBidmadMgr.addFloatingView(view, right, bottom);
                        view.removeOnLayoutChangeListener(this);
                    }
                }
            });
        } else {
            mAdView = new AdViewModule(mActivity);
            mBidmadMgr.addFloatingView();
        }

        mAdView.setAdInfo(mZoneid);
        mAdView.setObhVersion(Constant.getSDKVersion());
    }

    public void setActivity(Activity act) {
        this.mActivity = act;
        // A null activity throws here, since it is dereferenced for its application context.
        mContext = mActivity.getApplicationContext();
        mBidmadMgr = new BidmadManager(mActivity);
    }

    public void setContext(Context con) {
        mContext = con;
        if (mContext instanceof Activity) {
            this.mActivity = (Activity) mContext;
        }
        // The manager receives whatever context was passed, whether or not it is an activity.
        mBidmadMgr = new BidmadManager(mContext);
    }

    /**
     * Installs the forwarder only if the view already exists; the forwarder reads mListener at
     * each callback, so a later call changes the target.
     */
    public void setListener(AdViewListener listener) {
        this.mListener = listener;
        if (mAdView != null) {
            mAdView.setAdViewListener(new AdViewListener() {
                @Override
                public void onLoadAd() {
                    if (mListener != null) {
                        mListener.onLoadAd();
                    }
                }

                @Override
                public void onLoadFailAd(BMAdError bmAdError) {
                    if (mListener != null) {
                        mListener.onLoadFailAd(bmAdError);
                    }
                }

                @Override
                public void onClickAd() {
                    if (mListener != null) {
                        mListener.onClickAd();
                    }
                }
            });
        }
    }
}
