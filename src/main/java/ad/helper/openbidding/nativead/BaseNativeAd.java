/*
 * Wraps a NativeAdModule view for one zone. A constructor records the activity or context, and
 * setObject builds the module and registers it with BidmadManager for a floating view. After that,
 * load, setListener and the view helpers delegate to the module. setObject must run before load,
 * onPause, setAdInfo or setViewForInteraction, which call the module directly, and before
 * setListener if events are to reach the caller. Load is refused with error code 100 until
 * BaseAuthTask reports that initialization is done.
 */
package ad.helper.openbidding.nativead;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.initialize.testtool.BidmadManager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.nativead.NativeAdModule;
import com.prilatec.sdk.nativead.NativeListener;

import java.util.HashMap;
import java.util.Map;

public class BaseNativeAd {
    protected static Map<String, BaseNativeAd> mInstanceMap = new HashMap<String, BaseNativeAd>();
    protected NativeAdModule mNativeAd;
    protected Context mContext;
    protected Activity mActivity;
    protected NativeListener mListener;
    protected String mZoneId;
    protected BidmadManager mBidmadMgr;

    /**
     * Keeps the application context next to the activity, while setObject still builds the module
     * on the activity itself.
     */
    public BaseNativeAd(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mBidmadMgr = new BidmadManager(mActivity);
    }

    public BaseNativeAd(Activity activity, String zoneId) {
        this(activity);
        mZoneId = zoneId;
    }

    /**
     * mActivity stays null unless the context is itself an Activity, and a null mActivity makes
     * setObject take its context-only branch.
     */
    public BaseNativeAd(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mBidmadMgr = new BidmadManager(mContext);
    }

    public BaseNativeAd(Context context, String zoneId) {
        this(context);
        mZoneId = zoneId;
    }

    /**
     * NativeAdModule is a FrameLayout, so the module itself is the view to place; it is null
     * before setObject.
     */
    public FrameLayout getNativeLayout() {
        return mNativeAd;
    }

    /**
     * Before initialization, the failure goes to the stored listener with code 100 and the module
     * is not touched.
     */
    public void load() {
        if (!BaseAuthTask.getInitStatus()) {
            BMAdError error = new BMAdError(100).printMsg();
            if (mListener != null) {
                mListener.onLoadFailAd(error);
            }
            return;
        }

        mNativeAd.load();
    }

    public void onPause() {
        mNativeAd.onPause();
    }

    /**
     * Detaches the module from whatever parent holds it; does nothing when the module was never
     * built or is not attached.
     */
    public void removeNativeAdView() {
        if (mNativeAd == null) return;
        if (mNativeAd.getParent() == null) return;
        ((ViewGroup) mNativeAd.getParent()).removeView(mNativeAd);
    }

    public void setAdInfo(String zoneId) {
        mNativeAd.setAdInfo(zoneId);
    }

    /**
     * Forwarding is installed only if the module already exists; if this is called earlier, the
     * listener is only stored and the module never receives it.
     */
    public void setListener(final NativeListener listener) {
        mListener = listener;
        if (mNativeAd != null) {
            mNativeAd.setNativeListener(new NativeListener() {
                @Override
                public void onLoadAd() {
                    listener.onLoadAd();
                }

                @Override
                public void onLoadFailAd(BMAdError error) {
                    listener.onLoadFailAd(error);
                }

                @Override
                public void onClickAd() {
                    listener.onClickAd();
                }
            });
        }
    }

    /**
     * With no activity, the floating view is added from the module's view once that view is
     * attached to a window; with an activity it is added at once. Either way the zone id and SDK
     * version are applied after the module is created.
     */
    protected void setObject() {
        if (mActivity == null) {
            mNativeAd = new NativeAdModule(mContext);
            mNativeAd.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mBidmadMgr.addFloatingView(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        } else {
            mNativeAd = new NativeAdModule(mActivity);
            mBidmadMgr.addFloatingView();
        }
        mNativeAd.setAdInfo(mZoneId);
        mNativeAd.setObhVersion(Constant.getSDKVersion());
    }

    public void setViewForInteraction(int detailLayout, int mainMediaViewId, int iconImageViewId, int bodyTextId, int titleLabelId, int actionBtnId) {
        mNativeAd.setViewForInteraction(detailLayout, mainMediaViewId, iconImageViewId, bodyTextId, titleLabelId, actionBtnId);
    }
}
