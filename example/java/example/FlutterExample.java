/*
 * Runs one Robolectric test that acts as the Dart side of BidmadPlugin, attached to a DartExecutor
 * and a PlatformViewRegistry. call sends a method and records the answer; channel listens on a
 * named channel and prints each call the plugin sends back, which is how results such as onLoadAd
 * reach waitFor. Several common methods answer with a channel name, so the order is always ask for
 * the name, listen on it, then drive it. Platform views are created from the registry with that
 * name, and the ad-free check ends the run with another key.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.BidmadPlugin;
import ad.helper.openbidding.R;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import adserver.AdServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Flutter host: this example plays Dart's part over the embedding stand-in's in-process messenger. */
@RunWith(RobolectricTestRunner.class)
public class FlutterExample {
    final List<String> seen = new ArrayList<>();
    final DartExecutor engine = new DartExecutor();
    /**
     * call reads this as soon as invokeMethod returns, which relies on the in-process messenger
     * answering within that call.
     */
    String answer;

    void print(String line) {
        System.out.println("flutter: " + line);
        seen.add(line);
    }

    void waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 300 && !seen.contains(line); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void userCloses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dart's side of a channel: prints each call the platform side sends on it. */
    MethodChannel channel(String kind, String name) {
        MethodChannel channel = new MethodChannel(engine.getDartSide(), name);
        channel.setMethodCallHandler((call, result) -> print(kind + " " + call.method + (call.arguments == null ? "" : "(" + call.arguments + ")")));
        return channel;
    }

    /** Calls a method from Dart, prints and returns its answer. */
    String call(MethodChannel channel, String method, Object args) {
        // Each outcome is turned into a string: a success's value, "error" plus the code, or "not
        // implemented".
        channel.invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object r) { answer = String.valueOf(r); }
            public void error(String code, String msg, Object details) { answer = "error " + code; }
            public void notImplemented() { answer = "not implemented"; }
        });
        print(method + " -> " + answer);
        return answer;
    }

    @Test
    public void flutterApp() throws Exception {
        AdServer server = AdServer.start(AdServer.DATA);
        System.setProperty("prilatec.server.url", server.url());
        System.setProperty("ironsource.inventory", "is-app=DefaultBanner|DefaultInterstitial|DefaultRewardedVideo");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformViewRegistry registry = new PlatformViewRegistry();
        BidmadPlugin plugin = new BidmadPlugin();
        // The plugin is attached to the engine before the activity; the activity binding is a
        // lambda that returns this activity.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine, registry));
        plugin.onAttachedToActivity(() -> activity);

        MethodChannel common = channel("common", "com.bidmad.sdk.common/Flutter");
        call(common, "initializeSdk", Map.of("appKey", "example-site"));
        call(common, "initializeSdkWithCallback", Map.of("appKey", "example-site"));
        // Only initializeSdkWithCallback reports back, as onInitialized on the common channel.
        waitFor("common onInitialized(true)");
        call(common, "setDebugging", Map.of("isDebug", true));
        call(common, "setUseArea", true);
        call(common, "setGDPRSetting", true);
        call(common, "getGDPRSetting", null);
        // The answer of initGDPRforGoogle is used at once as the gdpr channel's name, so listening
        // starts before any gdpr call is sent.
        MethodChannel gdpr = channel("gdpr", call(common, "initGDPRforGoogle", null));
        call(gdpr, "setGdprConsent", false);
        call(gdpr, "getGdprConsent", null);
        call(gdpr, "isConsentObtain", null);
        call(common, "isAdFree", null);
        call(common, "setCUID", Map.of("cuid", "example-user"));

        MethodChannel interstitial = channel("interstitial", call(common, "initInterstitialChannel", null));
        call(interstitial, "makeInterstitial", Map.of("zoneId", "interstitial-zone"));
        call(interstitial, "load", null);
        waitFor("interstitial onLoadAd");
        call(interstitial, "show", null);
        userCloses();

        MethodChannel reward = channel("reward", call(common, "initRewardChannel", null));
        call(reward, "makeReward", Map.of("zoneId", "reward-zone"));
        // setCUID changed the user, so this load rebuilds the module with the auto-reloading listener:
        // its reload during the show finds IronSource's slot taken and Dart gets onFailAd.
        call(reward, "load", null);
        waitFor("reward onLoadAd");
        call(reward, "show", null);
        userCloses();

        MethodChannel banner = channel("banner", call(common, "initBannerChannel", null));
        call(banner, "makeBanner", Map.of("zoneId", "banner-zone"));
        call(banner, "load", null);
        waitFor("banner onLoadAd");
        call(banner, "onPause", null);

        String widgetName = call(common, "initBannerWidget", null);
        // The widget channel is listened on before the platform view is created with that name, so
        // its onLoadAd is not missed; load is then sent with no result handler.
        channel("banner widget", widgetName);
        PlatformView bannerWidget = registry.createView(activity, "BidmadBannerWidget", Map.of("channelName", widgetName, "zoneId", "banner-zone"));
        new MethodChannel(engine.getDartSide(), widgetName).invokeMethod("load", null);
        waitFor("banner widget onLoadAd");
        bannerWidget.dispose();

        String refinedName = call(common, "initBannerRefinedChannel", null);
        MethodChannel refined = channel("refined banner", refinedName);
        call(refined, "makeBanner", Map.of("zoneId", "banner-zone"));
        // The refined widget is created before load, and its shown view's class is printed once
        // the banner loads.
        PlatformView refinedWidget = registry.createView(activity, "BidmadBannerRefinedWidget", Map.of("channelName", refinedName));
        call(refined, "load", null);
        waitFor("refined banner onLoadAd");
        print("refined widget shows " + refinedWidget.getView().getClass().getSimpleName());
        refinedWidget.dispose();

        // layoutName picks the layout the native widget inflates; AD_TITLE is read from it after
        // load, and the cast assumes a TextView.
        String nativeName = call(common, "initNativeAdWidget", Map.of("layoutName", "flutter_native_ad"));
        MethodChannel nativeAd = channel("native", nativeName);
        PlatformView nativeWidget = registry.createView(activity, "BidmadNativeAdWidget", Map.of("channelName", nativeName));
        call(nativeAd, "makeNativeAd", Map.of("zoneId", "native-zone"));
        call(nativeAd, "loadWidget", null);
        waitFor("native onLoadAd");
        print("native widget title " + ((TextView) nativeWidget.getView().findViewById(R.id.AD_TITLE)).getText());
        nativeWidget.dispose();

        call(common, "getActivity", null);
        // The ad-free listener is set before re-initialising with adfree-site, which is expected
        // to report onAdStatus(false).
        call(common, "setAdFreeEventListener", null);
        call(common, "initializeSdk", Map.of("appKey", "adfree-site"));
        waitFor("common onAdStatus(false)");
        call(common, "isAdFree", null);

        System.out.println("ad server received " + server.logs.size() + " logs");
        server.stop();
    }
}
