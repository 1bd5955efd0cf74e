/*
 * Plays a Unity game's session against the bridges. Each step calls a bridge method by jni, as the
 * C# side would, and then waitFor holds until the matching UnitySendMessage text arrives.
 * Initialisation comes first. The interstitial and the reward then each get an activity and a
 * context, are made, loaded, waited for, shown and closed. Last, the ad-free listener is
 * registered and two re-initialisations each report the ad-free status of their site.
 */
package example;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.interstitial.UnityInterstitial;
import ad.helper.openbidding.reward.UnityReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Unity game's part: its C# side reaches the Unity bridges; they answer through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample extends EngineHost {
    @Test
    public void unityGame() throws Exception {
        jni(BidmadCommon.class, "initializeSdkWithUnityListener", activity, "example-site");
        waitFor("OnInitialized(true)");

        UnityInterstitial interstitial = UnityInterstitial.getInstance("interstitial-zone");
        interstitial.setActivity(activity);
        interstitial.setContext(activity);
        jni(interstitial, "makeInterstitial");
        interstitial.load();
        waitFor("OnInterstitialLoad(interstitial-zone)");
        interstitial.show();
        userCloses();

        UnityReward reward = UnityReward.getInstance("reward-zone");
        reward.setActivity(activity);
        reward.setContext(activity);
        jni(reward, "makeReward");
        reward.load();
        waitFor("OnRewardLoad(reward-zone)");
        reward.show();
        userCloses();

        AdFreeInformation adFree = AdFreeInformation.getInstance(activity);
        adFree.setOnAdFreeListener(null); // a fresh game: no ad-free listener yet
        // Registered before the next initialisations, so the status each of them stores reaches
        // this listener.
        jni(adFree, "setOnAdFreeWithUnityListener");
        jni(BidmadCommon.class, "initializeSdkWithUnityListener", activity, "adfree-site");
        waitFor("OnAdFree(false)");
        jni(BidmadCommon.class, "initializeSdkWithUnityListener", activity, "example-site");
        waitFor("OnAdFree(true)");
    }
}
