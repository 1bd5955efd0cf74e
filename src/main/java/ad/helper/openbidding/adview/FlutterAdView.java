/*
 * Bridges a banner to Dart. initChannel opens a method channel whose handler maps Dart calls onto
 * BaseAdView's banner operations. makeBanner attaches a listener that sends load, failure and
 * click events back on the same channel. initChannel must run before makeBanner, because the
 * listener's callbacks use mChannel.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adview.AdViewListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Banner bridge for Flutter. Dart calls arrive on mChannel and events go back on it; "makeBanner"
 * must come first. The banner is laid over the bottom of the activity.
 */
public class FlutterAdView extends BaseAdView {
    /**
     * Created once: a later initChannel, even with another name, keeps the first channel.
     */
    protected MethodChannel mChannel;

    public FlutterAdView(Activity activity) {
        super(activity);
    }

    public void initChannel(BinaryMessenger messenger, String channelNm) {
        if (mChannel == null) {
            mChannel = new MethodChannel(messenger, channelNm);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    // Each handled call replies success with null after its work is done; an
                    // unknown method replies notImplemented and returns, so success is never sent
                    // as a second reply.
                    switch (call.method) {
                        case "makeBanner":
                            makeBanner((String) call.argument("zoneId"));
                            break;
                        case "load":
                            load();
                            break;
                        case "setInterval":
                            setInterval((Integer) call.argument("interval"));
                            break;
                        case "onPause":
                            onPause();
                            break;
                        case "onResume":
                            onResume();
                            break;
                        default:
                            result.notImplemented();
                            return;
                    }
                    result.success(null);
                }
            });
        }
    }

    /**
     * The zone is stored before setObject, and the view is placed last, once the listener is
     * attached.
     */
    public void makeBanner(String zoneId) {
        mZoneid = zoneId;
        setObject();
        setListener(new AdViewListener() {
            @Override
            public void onLoadAd() {
                OBHLog.write("FlutterAdView", "onLoadAd");
                mChannel.invokeMethod("onLoadAd", null);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                OBHLog.write("FlutterAdView", "onLoadFailAd");
                // Dart hears a load failure as "onFailAd", with the error's message string as its
                // argument.
                mChannel.invokeMethod("onFailAd", error.getMsg());
            }

            @Override
            public void onClickAd() {
                OBHLog.write("FlutterAdView", "onClickAd");
                mChannel.invokeMethod("onClickAd", null);
            }
        });
        placeView();
    }

    /** The widget controller leaves placing to Flutter's platform view. */
    protected void placeView() {
        // Added over the existing content, full width and wrapping its height, pinned to the
        // bottom centre of the activity.
        mActivity.addContentView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
}
