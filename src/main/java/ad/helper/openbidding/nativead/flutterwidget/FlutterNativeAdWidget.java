/*
 * Serves a native ad as a Flutter platform view driven over a MethodChannel. The constructor
 * resolves the app's ad layout and view ids and opens the channel. Dart then sends makeNativeAd
 * with a zone id to build the module and wire its events, and loadWidget to fetch an ad. The
 * module is put into the container only when onLoadAd fires, and each event is sent back to Dart
 * under a method name on the same channel. removeWidget and dispose clear the container, and
 * dispose also stops handling channel calls.
 */
package ad.helper.openbidding.nativead.flutterwidget;

import ad.helper.openbidding.OBHLog;
import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.nativead.BaseNativeAd;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.nativead.NativeListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class FlutterNativeAdWidget extends BaseNativeAd implements PlatformView, MethodChannel.MethodCallHandler {
    private MethodChannel mChannel;
    private FrameLayout containerLayout;
    private int containerLayoutId = R.layout.flutter_nativead_container_widget;
    /**
     * Field initializers run after the super constructor, so mActivity is already set when this
     * inflates the container view that getView returns.
     */
    private View nativeContainerLayout = View.inflate(mActivity, containerLayoutId, null);

    private int nativeContainerId;
    private int mainMediaId;
    private int iconId;
    private int bodyId;
    private int titleId;
    private int actionButtonId;

    /**
     * Shadows the base class's listener. Calls in this class, including loadWidget's init check,
     * go through this one, so Dart hears every outcome.
     */
    private NativeListener mListener = new NativeListener() {
        @Override
        public void onLoadAd() {
            // containerLayout is found in makeNativeAd, so a load must follow makeNativeAd; the
            // module is placed in the container only after a successful load.
            containerLayout.addView(mNativeAd);

            OBHLog.write("FlutterNativeAdWidget", "onLoadAd");
            mChannel.invokeMethod("onLoadAd", null);
        }

        @Override
        public void onLoadFailAd(BMAdError error) {
            OBHLog.write("FlutterNativeAdWidget", "onLoadFailAd");
            // Dart receives the error text under the name onFailAd, not onLoadFailAd.
            mChannel.invokeMethod("onFailAd", error.getMsg());
        }

        @Override
        public void onClickAd() {
            OBHLog.write("FlutterNativeAdWidget", "onClickAd");
            mChannel.invokeMethod("onClickAd", null);
        }
    };

    public FlutterNativeAdWidget(Activity activity, BinaryMessenger binMsger, String channelNm, String layoutName) {
        super(activity);

        setNativeAdView(layoutName);
        initChannel(binMsger, channelNm);
    }

    private void initChannel(BinaryMessenger binMsger, String channelNm) {
        if (mChannel == null) {
            mChannel = new MethodChannel(binMsger, channelNm);
            mChannel.setMethodCallHandler(this);
        }
    }

    /**
     * Order matters: setObject creates the module that setViewForInteraction and setNativeListener
     * then configure.
     */
    private void makeNativeAd(String zoneId) {
        mZoneId = zoneId;
        setObject();

        containerLayout = nativeContainerLayout.findViewById(R.id.native_ad_container);

        setViewForInteraction(nativeContainerId, mainMediaId, iconId, bodyId, titleId, actionButtonId);

        mNativeAd.setNativeListener(mListener);
    }

    /**
     * getIdentifier returns 0 when the layout name is not found in the app's package. The view ids
     * are looked up from the full resource names of the library's AD_* ids.
     */
    private void setNativeAdView(String nativeAdViewName) {
        nativeContainerId = mActivity.getResources().getIdentifier(nativeAdViewName, "layout", mActivity.getPackageName());
        View.inflate(mActivity, nativeContainerId, null);

        mainMediaId = mActivity.getResources().getIdentifier(mActivity.getResources().getResourceName(R.id.AD_MAIN), "id", mActivity.getPackageName());
        iconId = mActivity.getResources().getIdentifier(mActivity.getResources().getResourceName(R.id.AD_ICON), "id", mActivity.getPackageName());
        bodyId = mActivity.getResources().getIdentifier(mActivity.getResources().getResourceName(R.id.AD_BODY), "id", mActivity.getPackageName());
        titleId = mActivity.getResources().getIdentifier(mActivity.getResources().getResourceName(R.id.AD_TITLE), "id", mActivity.getPackageName());
        actionButtonId = mActivity.getResources().getIdentifier(mActivity.getResources().getResourceName(R.id.AD_BUTTON), "id", mActivity.getPackageName());
    }

    @Override
    public void dispose() {
        mChannel.setMethodCallHandler(null);
        removeView();
    }

    @Override
    public View getView() {
        return nativeContainerLayout;
    }

    /**
     * Runs on the UI thread because it changes views. Any previous ad is removed first, so the
     * container holds at most the next loaded one.
     */
    public void loadWidget() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BaseAuthTask.getInitStatus()) {
                    BMAdError error = new BMAdError(100).printMsg();
                    if (mListener != null) {
                        mListener.onLoadFailAd(error);
                    }
                    return;
                }

                removeView();

                if (mNativeAd != null) {
                    mNativeAd.load();
                }
            }
        });
    }

    /**
     * makeNativeAd must come before loadWidget; while the module is null, loadWidget clears the
     * view but loads nothing.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "makeNativeAd":
                makeNativeAd((String) call.argument("zoneId"));
                result.success(null);
                break;

            case "loadWidget":
                loadWidget();
                result.success(null);
                break;

            case "removeWidget":
                removeView();
                result.success(null);
                break;
        }
    }

    /**
     * Works before makeNativeAd too, since both steps skip what does not exist yet; it is used
     * before each load, from Dart, and on dispose.
     */
    public void removeView() {
        removeNativeAdView();

        // containerLayout exists only after makeNativeAd
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
    }
}
