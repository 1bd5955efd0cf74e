/*
 * Exposes one interstitial to Dart over a MethodChannel. initChannel routes incoming calls to
 * makeInterstitial, load, isLoaded and show. The listener built in makeInterstitial sends ad
 * events back on the same channel. initChannel must run before any ad event, because events go
 * through mChannel. makeInterstitial must run before isLoaded or show reach the module.
 */
package ad.helper.openbidding.interstitial;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.interstitial.InterstitialListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterInterstitial extends BaseInterstitial {

    /**
     * Created once in initChannel; later calls keep the first channel, even when they give another
     * name.
     */
    private MethodChannel mChannel;

    public FlutterInterstitial(Activity activity) {
        super(activity);
    }


    private void makeInterstitial(String zoneid) {

        LogUtil.write_Log("FlutterInterstitial", "FlutterInterstitial - OBH ");

        mZoneid = zoneid;
        setObject();
        // A load failure is sent as "onFailAd" with only the message text, and onShowFailAd is
        // only logged; onShowAd here starts no automatic reload.
        mListener = new InterstitialListener() {
            @Override
            public void onCloseAd() {

                LogUtil.write_Log("FlutterInterstitial", "onCloseAd");
                mChannel.invokeMethod("onCloseAd", null);
            }

            @Override
            public void onLoadAd() {

                LogUtil.write_Log("FlutterInterstitial", "onLoadAd");
                mChannel.invokeMethod("onLoadAd", null);
            }

            @Override
            public void onLoadFailAd(BMAdError mAdError) {
                LogUtil.write_Log("FlutterInterstitial", "onLoadFailAd");
                mChannel.invokeMethod("onFailAd", mAdError.getMsg());
            }

            @Override
            public void onShowAd() {

                LogUtil.write_Log("FlutterInterstitial", "onShowAd");
                mChannel.invokeMethod("onShowAd", null);
            }

            @Override
            public void onShowFailAd(BMAdError mAdError) {

                LogUtil.write_Log("FlutterInterstitial", "onShowFailAd");
            }
        };

        mInterstitial.setInterstitialListener(mListener);
    }

    public void initChannel(BinaryMessenger messenger, String channelNm) {

        if (mChannel == null) {

            mChannel = new MethodChannel(messenger, channelNm);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {

                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    switch (call.method) {

                        case "makeInterstitial":
                            // The zone id comes from the "zoneId" argument; success is returned
                            // before any ad loads, and results arrive later as channel events.
                            makeInterstitial((String) call.argument("zoneId"));
                            result.success(null);
                            break;
                        case "load":
                            load();
                            result.success(null);
                            break;
                        case "isLoaded":
                            // Replies with the boolean state instead of null.
                            result.success(isLoaded());
                            break;
                        case "show":
                            show();
                            result.success(null);
                            break;
                        default:
                            // Any other method name gets a not-implemented reply.
                            result.notImplemented();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // Goes straight to the module, so makeInterstitial must have run first.
        return mInterstitial.isLoaded();
    }

    @Override
    public void show() {
        // Posted to the UI thread; when nothing is loaded, a load is started instead.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (isLoaded()) {
                    mInterstitial.show();
                } else {
                    load();
                }
            }
        });
    }
}
