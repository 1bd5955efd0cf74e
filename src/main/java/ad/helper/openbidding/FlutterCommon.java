/*
 * Bridges a Flutter plugin engine to the ad SDK over one fixed method channel. initChannel()
 * creates that channel once and dispatches each incoming method name. Ad-type requests create a
 * per-ad handler on a fresh channel whose name is returned to Dart, SDK and consent calls are
 * forwarded to BidmadCommon, Consent and AdOption, and status events are pushed back to Dart on
 * the same common channel. The Activity must be supplied through setActivity before ad channels,
 * ad-free or initialization calls are used, since those read mActivity. Each platform view factory
 * is registered on the engine's registry at most once per instance.
 */
package ad.helper.openbidding;

import ad.helper.openbidding.adview.FlutterAdView;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerRefinedWidgetController;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerRefinedWidgetFactory;
import ad.helper.openbidding.adview.flutterwidget.FlutterBannerWidgetFactory;
import ad.helper.openbidding.initialize.BidmadInitializeListener;
import ad.helper.openbidding.interstitial.FlutterInterstitial;
import ad.helper.openbidding.nativead.flutterwidget.FlutterNativeAdWidgetFactory;
import ad.helper.openbidding.reward.FlutterReward;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.prilatec.sdk.userinfo.consent.FlutterGoogleGDPRConsent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.UUID;

/**
 * This class
 * 1. Set parameters for each AdView
 * 2. Communication of States : callback function
 * */
public class FlutterCommon {
    /**
     * Each FlutterCommon registers each banner view factory once, on its own engine's registry.
     */
    private boolean initBannerWidgetFactory = false;
    /**
     * Same once-only guard as initBannerWidgetFactory, for the refined banner widget factory.
     */
    private boolean initBannerWidgetFactoryController = false;
    /**
     * Created on the first NativeAdWidget request and reused after that; later requests only
     * change its layout name.
     */
    private FlutterNativeAdWidgetFactory nativeAdWidgetFactory = null;

    private FlutterPlugin.FlutterPluginBinding mFlutterBinding = null;
    /**
     * Prefix for per-ad channel names; a random UUID is appended per request, giving
     * com.bidmad.sdk/ followed by 36 UUID characters, so each ad object gets its own channel.
     */
    private String chanNmPrefix = "com.bidmad.sdk/";
    /**
     * Name of the single common channel Dart uses for SDK-wide calls, on which onInitialized and
     * onAdStatus events are also sent back.
     */
    private String defualtChannelNm = "com.bidmad.sdk.common/Flutter";
    /**
     * Null until initChannel() runs; the event callbacks invoke methods on it, so they assume it
     * already exists.
     */
    private MethodChannel mChannel;
    private Activity mActivity = null;

    public FlutterCommon(FlutterPlugin.FlutterPluginBinding flutterBinding) {
        this.mFlutterBinding = flutterBinding;
    }

    /**
     * initialize Channel to connect each ad & callback channel
     * */
    private void initChannel(String channelName, BinaryMessenger binaryMessenger, MethodCall methodCall, MethodChannel.Result result) {
        String strRes = null;
        // A new name is drawn for every request, even for GoogleGDPR, which answers with its fixed
        // channel name instead.
        String adChannelNm = chanNmPrefix + UUID.randomUUID().toString();

        switch (channelName) {
            case "Banner":
                // The handler is not stored in this class; Dart reaches it through the returned
                // channel name.
                new FlutterAdView(getActivity()).initChannel(binaryMessenger, adChannelNm);
                strRes = adChannelNm;
                result.success(strRes);
                break;

            case "Interstitial":
                new FlutterInterstitial(getActivity()).initChannel(binaryMessenger, adChannelNm);
                strRes = adChannelNm;
                result.success(strRes);
                break;

            case "Reward":
                new FlutterReward(getActivity()).initChannel(binaryMessenger, adChannelNm);
                strRes = adChannelNm;
                result.success(strRes);
                break;

            case "GoogleGDPR":
                FlutterGoogleGDPRConsent flutterGoogleGDPR = new FlutterGoogleGDPRConsent(getActivity());
                flutterGoogleGDPR.initChannel(binaryMessenger);
                // GDPR consent uses one fixed channel name instead of a generated one, so repeated
                // requests return the same name.
                strRes = "com.bidmad.sdk.GoogleGDPR/Flutter";
                result.success(strRes);
                break;

            case "NativeAdWidget":
                String layoutName = methodCall.argument("layoutName");
                // The registry keeps the first factory of a name, so later calls hand their
                // layoutName to that factory.
                if (nativeAdWidgetFactory == null) {
                    nativeAdWidgetFactory = new FlutterNativeAdWidgetFactory(getActivity(), binaryMessenger, layoutName);
                    mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadNativeAdWidget", nativeAdWidgetFactory);
                }
                nativeAdWidgetFactory.setLayoutName(layoutName);

                strRes = adChannelNm;
                result.success(strRes);
                break;

            case "BannerWidget":
                if (!initBannerWidgetFactory) {
                    // The factory is built with the Activity current at the first request, and
                    // later requests do not replace it.
                    mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadBannerWidget",
                            new FlutterBannerWidgetFactory(getActivity(), binaryMessenger));
                    initBannerWidgetFactory = true;
                }

                strRes = adChannelNm;
                result.success(strRes);
                break;

            case "BannerRefinedWidget":
                // A new controller and channel are created per request, unlike the view factory
                // below, which all of them share.
                FlutterBannerRefinedWidgetController flutterBannerRefinedWidgetController = new FlutterBannerRefinedWidgetController(getActivity(), binaryMessenger);
                flutterBannerRefinedWidgetController.initChannel(binaryMessenger, adChannelNm);

                strRes = adChannelNm;
                // Dart receives the channel name before the factory is registered; both happen
                // synchronously within this call.
                result.success(strRes);

                if (!initBannerWidgetFactoryController) {
                    mFlutterBinding.getPlatformViewRegistry().registerViewFactory("BidmadBannerRefinedWidget",
                            new FlutterBannerRefinedWidgetFactory(getActivity()));
                    initBannerWidgetFactoryController = true;
                }

                break;

            default:
                // Unknown channel names end in an error result rather than notImplemented.
                result.error("s1", "s2", null);
                break;
        }
    }

    private boolean isAdBlock(){
        // Reads the status from the shared AdFreeInformation; only STATUS_AD_BLOCK (0) counts as
        // blocked, so STATUS_AD_SHOWABLE (1) or any other value yields false.
        int result = AdFreeInformation.getInstance(mActivity.getApplicationContext()).getAdFreeStatus();
        if(result == AdFreeInformation.STATUS_AD_BLOCK){
            return true;
        } else {
            return false;
        }
    }

    private void setAdFreeEventListener() {
        // AdFreeInformation keeps a single listener, so this replaces whatever listener it held
        // before, including one set by another caller.
        AdFreeInformation.getInstance(mActivity.getApplicationContext()).setOnAdFreeListener(new AdFreeInformation.AdFreeEventListener() {
            @Override
            public void onAdStatus(final boolean adStatus) {
                // Events are forwarded through the UI thread because Flutter method channels must
                // be invoked on the platform main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannel.invokeMethod("onAdStatus", adStatus);
                    }
                });
            }
        });
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    /**
     * Initialize sdk & default method of FlutterCommon
     * */
    public void initChannel() {
        // Repeated calls keep the first channel and handler, so the messenger captured below stays
        // the one from the first call.
        if (this.mChannel == null) {
            BinaryMessenger binaryMessenger = mFlutterBinding.getBinaryMessenger();
            this.mChannel = new MethodChannel(binaryMessenger, defualtChannelNm);
            this.mChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    String methodName = call.method;

                    boolean boolRes = false;
                    // -2 matches the value getGDPRSetting returns when no Activity is set.
                    int intRes = -2;
                    Activity activityRes = null;

                    switch (methodName) {

                        case "initBannerChannel":
                            initChannel("Banner", binaryMessenger, call, result);
                            break;

                        case "initInterstitialChannel":
                            initChannel("Interstitial", binaryMessenger, call, result);
                            break;

                        case "initRewardChannel":
                            initChannel("Reward", binaryMessenger, call, result);
                            break;

                        case "initGDPRforGoogle":
                            initChannel("GoogleGDPR", binaryMessenger, call, result);
                            break;

                        case "initializeSdk":
                            String siteId = call.argument("appKey");
                            // Success is answered right away, before the authentication task
                            // finishes, and the outcome is not reported to Dart on this path.
                            initializeSdk(siteId);
                            result.success(null);
                            break;

                        case "initNativeAdWidget":
                            initChannel("NativeAdWidget", binaryMessenger, call, result);
                            break;

                        case "initBannerWidget":
                            initChannel("BannerWidget", binaryMessenger, call, result);
                            break;

                        case "initBannerRefinedChannel":
                            initChannel("BannerRefinedWidget", binaryMessenger, call, result);
                            break;

                        case "initializeSdkWithCallback":
                            String siteIdCb = call.argument("appKey");
                            // Here the outcome arrives later as an onInitialized call on the
                            // common channel.
                            initializeSdkWithListener(siteIdCb);
                            result.success(null);
                            break;

                        case "setGDPRSetting":
                            // The whole argument payload is read as a bool, whereas setDebugging
                            // and setCUID read named keys from a map, so Dart must send a bare
                            // value for this call.
                            boolean isConsentGDPR = call.arguments();
                            setGDPRSetting(isConsentGDPR);
                            result.success(null);
                            break;

                        case "getGDPRSetting":
                            intRes = getGDPRSetting();
                            result.success(intRes);
                            break;

                        case "setUseArea":
                            boolean isRegisteredArea = call.arguments();
                            setUseArea(isRegisteredArea);
                            result.success(null);
                            break;

                        case "getActivity":
                            activityRes = getActivity();
                            // The codec cannot carry an Activity, so Dart gets its class name.
                            if (activityRes != null)
                                result.success(activityRes.getClass().getName());
                            else
                                result.error("s1", "s2", "");
                            break;

                        case "setDebugging":
                            // Read from a map argument under the isDebug key.
                            boolean isDebugMode = call.argument("isDebug");
                            setDebugging(isDebugMode);
                            result.success(null);
                            break;

                        case "isAdFree":
                            // Answers true when ads are blocked.
                            boolRes = isAdBlock();
                            result.success(boolRes);
                            break;

                        case "setAdFreeEventListener":
                            // Only registers the forwarder; status changes arrive later as
                            // onAdStatus calls on the common channel.
                            setAdFreeEventListener();
                            result.success(null);
                            break;

                        case "setCUID":
                            String cuid = call.argument("cuid");
                            setCUID(cuid);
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
     * initialize SDK, w/o interface
     * */
    public void initializeSdk(String siteId) {
        // This overload passes no listener, so BidmadCommon uses the listener it stored last, if
        // any.
        BidmadCommon.initializeSdk(mActivity, siteId);
    }

    /**
     * initialize SDK and report the result on the common channel.
     * */
    public void initializeSdkWithListener(String siteId) {
        LogUtil.write_Log("FlutterCommon", "initializeSdkWithListener");
        // Passing a listener also makes it BidmadCommon's stored listener, so later
        // initializations made without a listener report here too.
        BidmadCommon.initializeSdk(mActivity, siteId, new BidmadInitializeListener() {
            @Override
            public void onInitialized(boolean isAuthSuccess) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannel.invokeMethod("onInitialized", isAuthSuccess);
                    }
                });

            }
        });
    }

    /**
     * set activity of this SDK.
     * @param act :Current Activity of app.
     * */
    public void setActivity(Activity act) {
        // Must run before ad channel, ad-free or initialization calls, which all read this field;
        // handlers already created keep the Activity they were built with.
        this.mActivity = act;
    }

    /**
     * @param cuid : RewardAd UserInfo
     * */
    public void setCUID(String cuid) {
        // Stores the id on the AdOption singleton.
        AdOption.getInstance().setCuid(cuid);
    }

    /**
     * @param debugging : To need debug modw, pass set "true".
     * */
    public void setDebugging(boolean debugging) {
        BidmadCommon.setDebugging(debugging);
    }

    /**
     * Set user consent for GDRP Setting
     * @param isAllowWithGDPR : true if user want to get his/her own Ad
     * */
    public void setGDPRSetting(boolean isAllowWithGDPR) {
        if(mActivity != null) {
            // The Consent is built on the application context; without an Activity the missing
            // Activity is logged and no consent value is stored.
            new Consent(mActivity.getApplicationContext()).setGdprConsent(isAllowWithGDPR);
        }else {
            LogUtil.write_Log("FlutterCommon","Activity is Null");
        }
    }

    /**
     * Set whether the consent area setting is used.
     * @param useArea : use-area flag passed to Consent
     * */
    public void setUseArea(boolean useArea) {
        if(mActivity != null) {
            // The flag is passed only to the Consent constructor; no other call is made on the
            // object.
            new Consent(mActivity.getApplicationContext(), useArea);
        }else {
            LogUtil.write_Log("FlutterCommon","Activity is Null");
        }
    }

    public int getGDPRSetting() {
        // -2 is returned when no Activity is set; otherwise the value comes from Consent.
        int GDPRSetting = -2;
        if(mActivity != null) {
            Context appContext = mActivity.getApplicationContext();
            GDPRSetting = new Consent(appContext).getGdprConsentForOtherPlatform();
        }else {
            LogUtil.write_Log("FlutterCommon","Activity is Null");
        }
        return GDPRSetting;
    }
}
