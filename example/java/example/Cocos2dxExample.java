/*
 * Runs one Robolectric test in which the natively loaded cocos2dcpp library plays the game's
 * engine: the test calls the bridges' private methods through jni, and their native callbacks
 * print text that waitFor finds in EngineHost's captured output. Interstitial and reward each go
 * make, load, wait, show and close. The ad-free check registers its listener and then initialises
 * with two keys, expecting the status printed false and then true.
 */
package example;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.interstitial.Cocos2dxInterstitial;
import ad.helper.openbidding.reward.Cocos2dxReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Cocos2d-x game's part: its C++ side (stubs/native/cocos2dcpp.c) reaches the Cocos2d-x bridges and prints their native callbacks. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxExample extends EngineHost {
    @Test
    public void cocos2dxGame() throws Exception {
        // System.loadLibrary searches java.library.path and throws UnsatisfiedLinkError when
        // cocos2dcpp is absent, so nothing else runs without it.
        System.loadLibrary("cocos2dcpp");
        jni(BidmadCommon.class, "initializeSdkWithCbListener", activity, "example-site");
        waitFor("onInitializedCb(true)");

        Cocos2dxInterstitial interstitial = Cocos2dxInterstitial.getInstance("cocos-interstitial");
        interstitial.setActivity(activity);
        // makeInterstitial is private and is called through jni after setActivity and before load,
        // in the order the engine would use.
        jni(interstitial, "makeInterstitial");
        interstitial.load();
        waitFor("onLoadAdCb(cocos-interstitial)");
        interstitial.show();
        userCloses();

        Cocos2dxReward reward = Cocos2dxReward.getInstance("fyber-reward-zone");
        reward.setActivity(activity);
        jni(reward, "makeReward");
        reward.load();
        waitFor("onLoadAdCb(fyber-reward-zone)");
        reward.show();
        userCloses();

        // The ad-free listener is registered before both initialisations, so each status change
        // reaches the native side and is printed.
        jni(AdFreeInformation.getInstance(activity), "setOnAdFreeCbListener");
        jni(BidmadCommon.class, "initializeSdkWithCbListener", activity, "adfree-site");
        waitFor("onAdFreeCb(false)");
        jni(BidmadCommon.class, "initializeSdkWithCbListener", activity, "example-site");
        waitFor("onAdFreeCb(true)");
    }
}
