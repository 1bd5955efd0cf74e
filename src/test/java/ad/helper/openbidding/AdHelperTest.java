/*
 * Robolectric tests that run the SDK end to end against a local AdServer started once for the
 * class. Its URL and two network inventories go into system properties, and auto reload is turned
 * off for interstitial and reward ads before any test. Each test records listener callbacks as
 * short strings in events and asserts on their order. await polls that list while idling the main
 * looper, and closeDialog dismisses the latest dialog.
 */
package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.helper.openbidding.adview.AdViewModule;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.appopen.BidmadAppOpenAd;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.interstitial.BaseInterstitial;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;
import ad.helper.openbidding.nativead.BidmadNativeAd;
import ad.helper.openbidding.reward.BaseReward;
import ad.helper.openbidding.reward.BidmadRewardAd;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adapter.fyber.RewardFyberAdapter;
import com.prilatec.sdk.adapter.ironsource.InterstitialIronSourceAdapter;
import com.prilatec.sdk.adapter.ironsource.RewardIronSourceAdapter;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.appopen.AppOpenListener;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.nativead.NativeListener;
import com.prilatec.sdk.reward.RewardListener;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * Shared by all tests; its logs list is searched for events the SDK sent.
     */
    static AdServer server;
    /**
     * JUnit creates a new test instance per method, so each test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start(AdServer.DATA);
        // The properties are set before any test runs, so SDK code that reads them finds the local
        // server and the listed placements.
        System.setProperty("prilatec.server.url", server.url());
        System.setProperty("ironsource.inventory", "is-app=DefaultBanner|DefaultInterstitial|DefaultRewardedVideo");
        // fyber-app and reward-spot match the adcode and pubid that the direct RewardFyberAdapter
        // test puts in its entry.
        System.setProperty("fyber.inventory", "fyber-app=reward-spot");
        BaseInterstitial.setAutoReload(false);
        BaseReward.setAutoReload(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    void await(String event) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep, about ten seconds. Each idle runs tasks posted to
        // the paused Robolectric main looper, where callbacks would otherwise wait.
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message includes the whole list, so a failure shows which events did arrive.
        assertTrue(event + " in " + events, events.contains(event));
    }

    Activity init(String siteId) throws Exception {
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, siteId, ok -> events.add("init " + ok));
        // A failed init never adds init true, so await fails the test here.
        await("init true");
        // Clears the init events so each test asserts only its own callbacks.
        events.clear();
        return activity;
    }

    void closeDialog() {
        // Expects a dialog to have been shown; the idle runs the close callbacks posted by the
        // dismissal.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    InterstitialListener interstitialListener() {
        // Failures keep their error code in the string, for example fail 111.
        return new InterstitialListener() {
            public void onLoadAd() { events.add("load"); }
            public void onLoadFailAd(BMAdError e) { events.add("fail " + e.getErrorcode()); }
            public void onShowAd() { events.add("show"); }
            public void onShowFailAd(BMAdError e) { events.add("showfail"); }
            public void onCloseAd() { events.add("close"); }
        };
    }

    @Test
    public void initialiseRefusesUnknownSiteAndLoadBeforeInitGives100() throws Exception {
        // Reflection forces the private static init flag to false, so this test starts
        // uninitialized whatever ran earlier in the same JVM.
        Field status = BaseAuthTask.class.getDeclaredField("sInitStatus");
        status.setAccessible(true);
        status.set(null, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, "interstitial-zone");
        ad.setInterstitialListener(interstitialListener());
        ad.load();
        // No await is used, so a load before init must fail synchronously with error 100.
        assertEquals(List.of("fail 100"), events);

        BidmadCommon.initializeSdk(activity, "no-such-site", ok -> events.add("init " + ok));
        // An unknown site id must answer false and leave the init status false.
        await("init false");
        assertFalse(BaseAuthTask.getInitStatus());

        BidmadCommon.initializeSdk(activity, ok -> events.add("init " + ok));
        await("init true");
        // The overload without a site id must succeed and register the key that FyberAdapter.TAG
        // uses in the shared map.
        assertTrue(Adapter.adaptedMap.containsKey("b0745bea-6069-11eb-8e02-021baddf8c08"));
    }

    @Test
    public void loadThatThrowsBeforeItsRequestFailsAndLeavesTheModuleLoadable() throws Exception {
        Activity activity = init("example-site");
        // These are the modules of the ad.helper.openbidding packages, not the com.prilatec.sdk
        // ones.
        ad.helper.openbidding.interstitial.InterstitialModule interstitial = new ad.helper.openbidding.interstitial.InterstitialModule(activity);
        interstitial.setInterstitialListener(interstitialListener());
        ad.helper.openbidding.reward.RewardModule reward = new ad.helper.openbidding.reward.RewardModule(activity);
        reward.setRewardListener(rewardListener());
        interstitial.load();
        interstitial.load();
        reward.load();
        // All three failures must already be recorded when load() returns, with no await.
        assertEquals(List.of("fail 111", "fail 111", "fail 111"), events);
    }

    @Test
    public void interstitialSkipsUnknownNetworkLoadsShowsAndCloses() throws Exception {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(init("example-site"), "interstitial-zone");
        ad.setInterstitialListener(interstitialListener());
        ad.load();
        await("load");
        ad.show();
        // Skipped entries must add nothing to the list; only load and then show are expected.
        assertEquals(List.of("load", "show"), events);
        closeDialog();
        // close is recorded only after the dialog is dismissed.
        assertEquals(List.of("load", "show", "close"), events);
        // Searches the raw log text for both JSON fragments, so the server must have received a
        // show log for ssid i1.
        assertTrue(server.logs.stream().anyMatch(l -> l.contains("\"ssid\":\"i1\"") && l.contains("\"type\":\"show\"")));
    }

    BidmadInterstitialAd interstitial(Activity activity, String zone) {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, zone);
        ad.setInterstitialListener(interstitialListener());
        // Starts the load without waiting; callers await it themselves.
        ad.load();
        return ad;
    }

    @Test
    public void interstitialSlotHoldsOneLoadAndIsFreedByNoFillAndClose() throws Exception {
        Activity activity = init("example-site");
        interstitial(activity, "nofill-interstitial");
        // The no-fill zone must end in error 111 before the next loads begin.
        await("fail 111");
        events.clear();
        BidmadInterstitialAd first = interstitial(activity, "interstitial-zone");
        BidmadInterstitialAd second = interstitial(activity, "interstitial-zone");
        await("load");
        // Two loads of the same zone run at once; one is expected to load and the other to fail
        // with 111, in either order.
        await("fail 111");
        (first.isLoaded() ? first : second).show();
        closeDialog();
        // Indexes 2 and 3 skip the load and fail events, whose relative order is not asserted.
        assertEquals(List.of("show", "close"), events.subList(2, 4));
        events.clear();
        BidmadInterstitialAd third = interstitial(activity, "interstitial-zone");
        // After the close, a third load of the same zone must succeed again.
        await("load");
        third.show();
        closeDialog();
    }

    RewardListener rewardListener() {
        return new RewardListener() {
            public void onLoadAd() { events.add("load"); }
            public void onLoadFailAd(BMAdError e) { events.add("fail " + e.getErrorcode()); }
            public void onShowAd() { events.add("show"); }
            public void onShowFailAd(BMAdError e) { events.add("showfail"); }
            public void onClickAd() { events.add("click"); }
            public void onCloseAd() { events.add("close"); }
            public void onCompleteAd() { events.add("complete"); }
            public void onSkipAd() { events.add("skip"); }
        };
    }

    @Test
    public void rewardWatchedCompletesAndClosedEarlySkips() throws Exception {
        Activity activity = init("example-site");
        BidmadRewardAd ironSource = new BidmadRewardAd(activity, "reward-zone");
        ironSource.setRewardListener(rewardListener());
        ironSource.load();
        await("load");
        ironSource.show();
        // Advances three seconds of main-looper time while the ad shows, and closing afterwards
        // must give complete before close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        closeDialog();
        assertEquals(List.of("load", "show", "complete", "close"), events);

        events.clear();
        BidmadRewardAd fyber = new BidmadRewardAd(activity, "fyber-reward-zone");
        fyber.setRewardListener(rewardListener());
        fyber.load();
        await("load");
        fyber.show();
        closeDialog();
        // Closing at once, without the idle, must give skip instead of complete.
        assertEquals(List.of("load", "show", "skip", "close"), events);
    }

    @Test
    public void fyberAdapterLoadedAgainAfterARewardReportsASkip() throws Exception {
        com.prilatec.sdk.reward.RewardModule module = new com.prilatec.sdk.reward.RewardModule(init("example-site"));
        module.setRewardListener(rewardListener());
        // Builds the adapter directly, without a serving list; the entry JSON carries adcode and
        // pubid, and null is passed as the ARPMEntry.
        RewardFyberAdapter fyber = new RewardFyberAdapter(module, new AdEntry("z", new JSONObject().put("adcode", "fyber-app").put("pubid", "reward-spot")), null);
        fyber.loadAd();
        await("load");
        fyber.showAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        closeDialog();
        // The first round's events are dropped, so the assert covers only the second load.
        events.clear();
        fyber.loadAd();
        await("load");
        fyber.showAd();
        closeDialog();
        // The quick close on the reused adapter must report skip, so the earlier completed round
        // must not carry over.
        assertEquals(List.of("load", "show", "skip", "close"), events);
    }

    @Test
    public void ironSourceCallbacksOfAnAdFreedByRotationAreDroppedAndALateRewardCounts() throws Exception {
        Activity activity = init("example-site");
        BidmadInterstitialAd interstitial = interstitial(activity, "interstitial-zone");
        await("load");
        interstitial.show();
        RuntimeEnvironment.setQualifiers("land");
        // While the ad shows, the qualifiers change to land and a new adapter is built on a
        // separate module.
        new InterstitialIronSourceAdapter(new com.prilatec.sdk.interstitial.InterstitialModule(activity), new AdEntry("z", new JSONObject()), null);
        closeDialog();
        // The close after that swap must add no close event to this listener.
        assertEquals(List.of("load", "show"), events);
        events.clear();
        BidmadRewardAd reward = new BidmadRewardAd(activity, "reward-zone");
        reward.setRewardListener(rewardListener());
        reward.load();
        await("load");
        reward.show();
        RuntimeEnvironment.setQualifiers("port");
        new RewardIronSourceAdapter(new com.prilatec.sdk.reward.RewardModule(activity), new AdEntry("z", new JSONObject()), null);
        closeDialog();
        assertEquals(List.of("load", "show"), events);

        events.clear();
        // A second load on the same reward object, followed by show and close.
        reward.load();
        await("load");
        reward.show();
        closeDialog();
        Field listener = IronSource.class.getDeclaredField("rewardListener");
        listener.setAccessible(true);
        ((LevelPlayRewardedVideoManualListener) listener.get(null)).onAdRewarded(new Placement("DefaultRewardedVideo"), new AdInfo("DefaultRewardedVideo"));
        // The late reward must still append complete after the skip and close sent at close time.
        assertEquals(List.of("load", "show", "skip", "close", "complete"), events);
    }

    @Test
    public void bannerFallsThroughToFilledEntryAndClampsInterval() throws Exception {
        Activity activity = init("example-site");
        BidmadBannerAd banner = new BidmadBannerAd(activity, "banner-zone");
        banner.setAdViewListener(new com.prilatec.sdk.adview.AdViewListener() {
            public void onLoadAd() { events.add("load"); }
            public void onLoadFailAd(BMAdError e) { events.add("fail " + e.getErrorcode()); }
            public void onClickAd() { events.add("click"); }
        });
        banner.load();
        await("load");
        // Expects the module to hold an ad view once load has reported.
        assertFalse(((AdViewModule) banner.getView()).isAdViewEmpty());
        events.clear();
        // The two -1 values are MATCH_PARENT. Attaching to the activity and then idling lets
        // attach-time work run before the reload.
        activity.addContentView(banner.getView(), new android.view.ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        ((AdViewModule) banner.getView()).setIntervalCancel();
        // A manual load after setIntervalCancel must still reach onLoadAd.
        banner.load();
        await("load");
        banner.onPause();

        // nIntervalTime is private, so it is read by reflection from the banner's view.
        Field interval = AdViewModule.class.getDeclaredField("nIntervalTime");
        interval.setAccessible(true);
        banner.setInterval(10);
        // Asserted bounds: an input of 10 is stored as 60000.
        assertEquals(60_000L, interval.get(banner.getView()));
        banner.setInterval(500);
        // An input of 500 is stored as 120000.
        assertEquals(120_000L, interval.get(banner.getView()));
    }

    @Test
    public void nativeDirectAdIsBoundIntoTheLayout() throws Exception {
        BidmadNativeAd ad = new BidmadNativeAd(init("example-site"), "native-zone");
        ad.setNativeListener(new NativeListener() {
            public void onLoadAd() { events.add("load"); }
            public void onLoadFailAd(BMAdError e) { events.add("fail " + e.getErrorcode()); }
            public void onClickAd() { events.add("click"); }
        });
        // Layout and ids come from the test app's R class; the action button passed last is
        // clicked below.
        ad.setViewForInteraction(R.layout.native_large_ad, R.id.mediaView, R.id.img_icon, R.id.txt_body, R.id.txt_title, R.id.adCallToActionButton);
        ad.load();
        await("load");
        // The title must hold the text of the direct entry the server answers for native-zone.
        assertEquals("Direct native ad", ((TextView) ad.getNativeLayout().findViewById(R.id.txt_title)).getText().toString());
        ad.getNativeLayout().findViewById(R.id.adCallToActionButton).performClick();
        // The click must record only click after load; opening the link is not asserted.
        assertEquals(List.of("load", "click"), events);
    }

    @Test
    public void appOpenShowsOnForegroundAndExpires() throws Exception {
        init("example-site");
        // Built on the application, not on an activity.
        BidmadAppOpenAd ad = new BidmadAppOpenAd(RuntimeEnvironment.getApplication(), "appopen-zone");
        ad.setAppOpenListener(new AppOpenListener() {
            public void onLoadAd() { events.add("load"); }
            public void onExpireAd() { events.add("expire"); }
            public void onLoadFailAd(BMAdError e) { events.add("fail " + e.getErrorcode()); }
            public void onShowAd() { events.add("show"); }
            public void onShowFailAd(BMAdError e) { events.add("showfail"); }
            public void onCloseAd() { events.add("close"); }
        });
        ActivityController<Activity> running = Robolectric.buildActivity(Activity.class).setup();
        ad.start();
        await("load");
        // Pausing, stopping and restarting the running activity must show the loaded ad with no
        // explicit show call, followed by close on dismiss.
        running.pause().stop().restart();
        closeDialog();
        assertEquals(List.of("load", "show", "close"), events);

        ad.adLoad();
        // The list is cleared after adLoad, so the test relies on the load callback arriving
        // asynchronously.
        events.clear();
        await("load");
        // Five hours of looper time pass before adShow, which must report expire and not show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        ad.adShow();
        assertEquals(List.of("load", "expire"), events);
        ad.end();
    }

    @Test
    public void adFreeStatusComesFromTheServerAnswer() throws Exception {
        Activity activity = init("example-site");
        AdFreeInformation info = AdFreeInformation.getInstance(activity);
        // Before any ad-free answer, the status must be showable.
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, info.getAdFreeStatus());
        info.setOnAdFreeListener(status -> events.add("adfree " + status));
        BidmadCommon.initializeSdk(activity, "adfree-site", ok -> events.add("init " + ok));
        await("init true");
        assertEquals(AdFreeInformation.STATUS_AD_BLOCK, info.getAdFreeStatus());
        // The ad-free listener must fire with false before the init callback.
        assertEquals(List.of("adfree false", "init true"), events);
        // The listener is removed, so the last init adds only its own event.
        info.setOnAdFreeListener(null);
        BidmadCommon.initializeSdk(activity, "example-site", ok -> events.add("init again " + ok));
        await("init again true");
        // Initializing with example-site again must return the status to showable.
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, info.getAdFreeStatus());
    }
}
