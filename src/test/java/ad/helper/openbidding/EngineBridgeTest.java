/*
 * Drives the Unity, Cocos2d-x and Unreal bridges through one loaded ad and one failed load each,
 * and checks the text each bridge emits. EngineHost supplies the activity, the jni call helper,
 * waitFor, the printed output and userCloses. Each test first initialises the SDK through
 * BidmadCommon. It then builds an ad with a getInstance, set, jni, load sequence, shows and closes
 * the loaded ad, and loads a zone that yields no ad. All three failures carry code 111 and the
 * same message, but each engine formats them differently.
 */
package ad.helper.openbidding;

import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.interstitial.UnityInterstitial;
import ad.helper.openbidding.interstitial.UnrealInterstitial;
import ad.helper.openbidding.reward.Cocos2dxReward;

import com.unity3d.player.UnityPlayer;

import example.EngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine bridges: a load reaches the engine with the zone id, a failed load carries code and message. */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest extends EngineHost {
    /**
     * Waits through waitFor, then checks the whole printed output, so a timeout fails with the
     * missing text as the assertion message.
     */
    void expect(String text) throws InterruptedException {
        waitFor(text);
        assertTrue(text, printed.toString().contains(text));
    }

    /**
     * Calls the named static BidmadCommon initialiser through jni with the activity and app key,
     * then waits for that engine's initialised callback text; every test does this before making
     * an ad.
     */
    void initialise(String method, String answer) throws Exception {
        jni(BidmadCommon.class, method, activity, "example-site");
        expect(answer);
    }

    /**
     * The activity and context are set and makeInterstitial is invoked through jni, as the engine
     * side would do, before load is called.
     */
    UnityInterstitial unity(String zone) throws Exception {
        UnityInterstitial ad = UnityInterstitial.getInstance(zone);
        ad.setActivity(activity);
        ad.setContext(activity);
        jni(ad, "makeInterstitial");
        ad.load();
        return ad;
    }

    @Test
    public void unitySendsLoadAndFailureToBidmadManager() throws Exception {
        initialise("initializeSdkWithUnityListener", "OnInitialized(true)");
        UnityInterstitial loaded = unity("interstitial-zone");
        expect("OnInterstitialLoad(interstitial-zone)");
        loaded.show();
        userCloses(); // frees the network's interstitial slot for the other tests
        unity("nofill-interstitial");
        // Unity gets the failure as a single string: the zone, a plus sign, then the bracketed
        // code and message.
        expect("OnInterstitialLoadFail(nofill-interstitial+[code: 111][message: No ad to show: every entry of the serving list failed.])");
        // Beyond the printed log, the Unity path is checked in UnityPlayer.sent, where the
        // callback is addressed to BidmadManager.
        assertTrue(UnityPlayer.sent.contains("BidmadManager.OnInterstitialLoad(interstitial-zone)"));
    }

    Cocos2dxReward cocos(String zone) throws Exception {
        Cocos2dxReward ad = Cocos2dxReward.getInstance(zone);
        ad.setActivity(activity);
        jni(ad, "makeReward");
        ad.load();
        return ad;
    }

    @Test
    public void cocos2dxCallsNativeWithZoneAndBracketedCode() throws Exception {
        // The Cocos2d-x callbacks are native methods, so cocos2dcpp is loaded before
        // initialisation; they appear in the output prefixed with "native".
        System.loadLibrary("cocos2dcpp");
        initialise("initializeSdkWithCbListener", "native BidmadCommon.onInitializedCb(true)");
        Cocos2dxReward loaded = cocos("reward-zone");
        expect("native Cocos2dxReward.onLoadAdCb(reward-zone)");
        loaded.show();
        userCloses();
        cocos("no-such-reward-zone");
        // Cocos2d-x passes the zone and the message as separate arguments, with the code bracketed
        // in front of the message.
        expect("native Cocos2dxReward.onLoadFailAdCb(no-such-reward-zone, [111] No ad to show: every entry of the serving list failed.)");
    }

    /**
     * Unreal ads are obtained with both a zone and an Unreal-side id, and that id comes back
     * beside the zone in each callback checked below.
     */
    UnrealInterstitial unreal(String zone, String unrealId) throws Exception {
        UnrealInterstitial ad = UnrealInterstitial.getInstance(zone, unrealId);
        ad.setActivity(activity);
        jni(ad, "makeInterstitial");
        ad.load();
        return ad;
    }

    @Test
    public void unrealCallsNativeWithZoneAndUnrealId() throws Exception {
        System.loadLibrary("UE4");
        initialise("initializeSdkWithCbListener", "native BidmadCommon.onInitializedCb(true)");
        UnrealInterstitial loaded = unreal("interstitial-zone", "BP_Loaded");
        expect("native UnrealInterstitial.onLoadAdCb(interstitial-zone, BP_Loaded)");
        loaded.show();
        userCloses();
        unreal("nofill-interstitial", "BP_NoFill");
        // Unreal puts the code and message together inside one pair of brackets, separated by " :
        // ".
        expect("native UnrealInterstitial.onLoadFailAdCb(nofill-interstitial, BP_NoFill, [111 : No ad to show: every entry of the serving list failed.])");
    }
}
