/*
 * Exercises BidmadPlugin with the test acting as the Dart side. A DartExecutor supplies both ends
 * of each MethodChannel: the platform's calls into Dart are recorded by method name in events, and
 * the test's calls go out through invokeMethod. start attaches a plugin to the engine and
 * registry, initialises through the common channel and clears events, so each test begins with an
 * empty log. From there a test either asks the common channel for a per-ad channel name and drives
 * make, load and show on it, or builds views from the widget factories registered in the registry.
 * One AdServer serves the whole class.
 */
package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.interstitial.BaseInterstitial;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays Dart's part over the in-process messenger. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTest {
    static AdServer server;
    final List<String> events = new ArrayList<>();
    final DartExecutor engine = new DartExecutor();
    final PlatformViewRegistry registry = new PlatformViewRegistry();
    Activity activity;

    /**
     * Runs once for the class. The server URL and the network inventory are read from system
     * properties, so they must be set before any plugin initialises. Auto reload is switched off
     * so a closed interstitial doesn't load again and add events to the exact list asserted below.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(AdServer.DATA);
        System.setProperty("prilatec.server.url", server.url());
        System.setProperty("ironsource.inventory", "is-app=DefaultInterstitial");
        BaseInterstitial.setAutoReload(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Logs a reply into events as "prefix value", "prefix error code" or "prefix notImplemented".
     * For example, record("name") answering with a channel name logs "name " followed by that
     * name, so substring(5) recovers the name.
     */
    MethodChannel.Result record(String prefix) {
        return new MethodChannel.Result() {
            public void success(Object r) { events.add(prefix + " " + r); }
            public void error(String code, String msg, Object details) { events.add(prefix + " error " + code); }
            public void notImplemented() { events.add(prefix + " notImplemented"); }
        };
    }

    /** Opens Dart's side of a channel, recording the platform's calls; returns the channel. */
    MethodChannel dart(String name) {
        MethodChannel channel = new MethodChannel(engine.getDartSide(), name);
        // Only the method name is kept and the result is never answered, so the assertions compare
        // method names alone.
        channel.setMethodCallHandler((call, result) -> events.add(call.method));
        return channel;
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds in all, idling the main looper each
     * round so posted callbacks run; on failure the message lists everything recorded.
     */
    void await(String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    MethodChannel start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadPlugin plugin = new BidmadPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine, registry));
        plugin.onAttachedToActivity(() -> activity);
        MethodChannel common = dart("com.bidmad.sdk.common/Flutter");
        common.invokeMethod("initializeSdkWithCallback", Map.of("appKey", "example-site"));
        await("onInitialized");
        // Clearing here drops onInitialized, so index 0 of events is the first reply after start.
        events.clear();
        return common;
    }

    @Test
    public void commonChannelRejectsUnknownMethodAndChannelKind() throws Exception {
        MethodChannel common = start();
        // An unknown method on the common channel is expected to answer notImplemented.
        common.invokeMethod("noSuchMethod", null, record("call"));
        // initChannel is private, so it is reached by reflection and given a channel kind it
        // doesn't accept; it is expected to reply with error code s1.
        FlutterCommon flutterCommon = new FlutterCommon(null);
        Method initChannel = FlutterCommon.class.getDeclaredMethod("initChannel", String.class, BinaryMessenger.class, MethodCall.class, MethodChannel.Result.class);
        initChannel.setAccessible(true);
        initChannel.invoke(flutterCommon, "NoSuchKind", engine, new MethodCall("x", null), record("kind"));
        assertEquals(List.of("call notImplemented", "kind error s1"), events);
    }

    @Test
    public void interstitialChannelLoadReachesDart() throws Exception {
        MethodChannel common = start();
        common.invokeMethod("initInterstitialChannel", null, record("name"));
        // events.get(0) is "name " followed by the channel name, so substring(5) opens the very
        // channel the plugin created for this interstitial.
        MethodChannel ad = dart(events.get(0).substring(5));
        ad.invokeMethod("makeInterstitial", Map.of("zoneId", "interstitial-zone"));
        ad.invokeMethod("load", null);
        await("onLoadAd");
        ad.invokeMethod("isLoaded", null, record("loaded"));
        ad.invokeMethod("show", null);
        // show is posted to the main looper, so the looper is idled before the dialog is fetched.
        // Dismissing the dialog closes the ad, and the second idle delivers the close callback.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // subList(1, …) skips the channel-name reply at index 0; the isLoaded reply of true must
        // fall between the load and show callbacks.
        assertEquals(List.of("onLoadAd", "loaded true", "onShowAd", "onCloseAd"), events.subList(1, events.size()));
    }

    @Test
    public void nativeWidgetFromFactoryLoadsIntoItsContainer() throws Exception {
        MethodChannel common = start();
        common.invokeMethod("initNativeAdWidget", Map.of("layoutName", "flutter_native_ad"), record("name"));
        String name = events.get(0).substring(5);
        // The view is created through the registry with the channel name from the reply, tying
        // this widget to the channel opened on the next line.
        PlatformView widget = registry.createView(activity, "BidmadNativeAdWidget", Map.of("channelName", name));
        MethodChannel ad = dart(name);
        ad.invokeMethod("makeNativeAd", Map.of("zoneId", "native-zone"));
        ad.invokeMethod("loadWidget", null);
        await("onLoadAd");
        // loadWidget is expected to put the loaded ad into the widget's native_ad_container as a
        // single child whose title comes from the server's native ad.
        ViewGroup container = widget.getView().findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertEquals("Direct native ad", ((TextView) container.findViewById(R.id.AD_TITLE)).getText().toString());
    }

    @Test
    public void widgetFactoriesTakeTheLatestNativeLayoutAndRegisterOnEachEngine() throws Exception {
        MethodChannel common = start();
        // The first call names a layout that doesn't exist and the second a real one; the factory
        // must use the later layout, or createView below would yield no view.
        common.invokeMethod("initNativeAdWidget", Map.of("layoutName", "no_such_layout"), record("first"));
        common.invokeMethod("initNativeAdWidget", Map.of("layoutName", "flutter_native_ad"), record("name"));
        common.invokeMethod("initBannerWidget", null, record("banner"));
        assertNotNull(registry.createView(activity, "BidmadNativeAdWidget", Map.of("channelName", "native")).getView());

        // A second engine, registry and plugin: initBannerWidget sent on that engine must register
        // the banner factory in registry2 as well, not only in the first registry.
        DartExecutor engine2 = new DartExecutor();
        PlatformViewRegistry registry2 = new PlatformViewRegistry();
        BidmadPlugin plugin = new BidmadPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine2, registry2));
        plugin.onAttachedToActivity(() -> activity);
        new MethodChannel(engine2.getDartSide(), "com.bidmad.sdk.common/Flutter").invokeMethod("initBannerWidget", null, record("banner2"));
        assertNotNull(registry2.createView(activity, "BidmadBannerWidget", Map.of("channelName", "banner", "zoneId", "banner-zone")));
    }
}
