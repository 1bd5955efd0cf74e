/*
 * BaseAuthTask fills both static maps on the main thread, keyed by zone id, so they are shared by
 * the whole process.
 */
package ad.helper.openbidding.initialize.preload;

import ad.helper.openbidding.interstitial.InterstitialModule;
import ad.helper.openbidding.reward.RewardModule;

import java.util.HashMap;
import java.util.Map;

/** Modules loaded at initialisation per zone, taken by the first ad object of that zone. */
public class AdPrecedency {
    public static Map<String, InterstitialModule> preloadedInterstitial = new HashMap<>();
    public static Map<String, RewardModule> preloadedReward = new HashMap<>();
}
