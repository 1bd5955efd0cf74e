/*
 * Plays the same session as the Unity example through the Unreal bridges, which take a zone id and
 * an Unreal id and answer by native callbacks that print both. The C++ library is loaded first.
 * Initialisation, interstitial, reward and the ad-free listener then follow in that order, each
 * call made by jni and each answer awaited with waitFor.
 */
package example;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.interstitial.UnrealInterstitial;
import ad.helper.openbidding.reward.UnrealReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An Unreal game's part: its C++ side (stubs/native/UE4.c) reaches the Unreal bridges and prints their native callbacks with the zone and Unreal ids. */
@RunWith(RobolectricTestRunner.class)
public class UnrealExample extends EngineHost {
    @Test
    public void unrealGame() throws Exception {
        // Loaded before the first Cb call, since every answer the test waits for comes from the
        // C++ side.
        System.loadLibrary("UE4");
        jni(BidmadCommon.class, "initializeSdkWithCbListener", activity, "example-site");
        waitFor("onInitializedCb(true)");

        UnrealInterstitial interstitial = UnrealInterstitial.getInstance("interstitial-zone", "BP_Interstitial_0");
        interstitial.setActivity(activity);
        jni(interstitial, "makeInterstitial");
        interstitial.load();
        waitFor("onLoadAdCb(interstitial-zone, BP_Interstitial_0)");
        interstitial.show();
        userCloses();

        UnrealReward reward = UnrealReward.getInstance("reward-zone", "BP_Reward_0");
        reward.setActivity(activity);
        jni(reward, "makeReward");
        reward.load();
        waitFor("onLoadAdCb(reward-zone, BP_Reward_0)");
        reward.show();
        userCloses();

        jni(AdFreeInformation.getInstance(activity), "setOnAdFreeCbListener");
        jni(BidmadCommon.class, "initializeSdkWithCbListener", activity, "adfree-site");
        waitFor("onAdFreeCb(false)");
        jni(BidmadCommon.class, "initializeSdkWithCbListener", activity, "example-site");
        waitFor("onAdFreeCb(true)");
    }
}
