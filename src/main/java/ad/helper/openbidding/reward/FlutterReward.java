/*
 * Connects a rewarded ad to Flutter through a MethodChannel. Dart calls makeReward with a zone id,
 * then isLoaded, load and show, each answered on the channel result. makeReward builds or takes
 * the module and installs a listener that sends each event back to Dart by method name on the same
 * channel. initChannel must run before makeReward, because that listener invokes methods on the
 * channel.
 */
package ad.helper.openbidding.reward;

import android.app.Activity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.reward.RewardListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterReward extends BaseReward {
    private MethodChannel mChannel;

    public FlutterReward(Activity activity) {
        super(activity);
    }

    /**
     * Only the first call opens the channel; later calls keep the existing channel and its name.
     */
    public void initChannel(BinaryMessenger binMsger, String channelNm) {
        if (mChannel == null) {
            mChannel = new MethodChannel(binMsger, channelNm);
            mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    LogUtil.write_Log("FlutterReward", "call.method = " + call.method);
                    // Unknown method names are answered with notImplemented, so the Dart call
                    // still completes.
                    switch (call.method) {
                        case "makeReward":
                            String zoneId = call.argument("zoneId");
                            makeReward(zoneId);
                            result.success(null);
                            break;

                        case "isLoaded":
                            // Sent to Dart as a boolean; it is false before makeReward.
                            result.success(isLoaded());
                            break;

                        case "load":
                            load();
                            result.success(null);
                            break;

                        case "show":
                            show();
                            result.success(null);
                            break;

                        default:
                            result.notImplemented();
                            break;
                    }
                }
            });
        }
    }

    /**
     * The listener goes straight onto the module rather than through setListener, so a show does
     * not start an auto reload until a changed-user load re-wraps the listener through
     * setListener.
     */
    public void makeReward(String zoneId) {
        LogUtil.write_Log("FlutterReward", "FlutterReward - makeReward Start ");
        mZoneid = zoneId;
        setObject();

        mListener = new RewardListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("FlutterReward", "onLoadAd");
                mChannel.invokeMethod("onLoadAd", null);
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                LogUtil.write_Log("FlutterReward", "onLoadFailAd");
                // Dart receives the message text under onFailAd; the error code is not sent.
                mChannel.invokeMethod("onFailAd", error.getMsg());
            }

            @Override
            public void onShowAd() {
                LogUtil.write_Log("FlutterReward", "onShowAd");
                mChannel.invokeMethod("onShowAd", null);
            }

            @Override
            public void onShowFailAd(BMAdError error) {
                // Show failures are only logged, not sent to Dart.
                LogUtil.write_Log("FlutterReward", "onShowFailAd");
            }

            @Override
            public void onCloseAd() {
                LogUtil.write_Log("FlutterReward", "onCloseAd");
                mChannel.invokeMethod("onCloseAd", null);
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log("FlutterReward", "onClickAd");
                mChannel.invokeMethod("onClickAd", null);
            }

            @Override
            public void onCompleteAd() {
                LogUtil.write_Log("FlutterReward", "onCompleteAd");
                mChannel.invokeMethod("onCompleteAd", null);
            }

            public void onSkipAd() {
                LogUtil.write_Log("FlutterReward", "onSkipAd");
                mChannel.invokeMethod("onSkipAd", null);
            }
        };
        mReward.setRewardListener(mListener);
    }
}
