/* Stand-in for an Unreal Engine game's native library (libUE4, the library Unreal's game
   activity loads): the C++ side of the ad helper's Unreal bridges, printing each callback with
   the zone id and the Unreal object id. */
#include "engine.h"

CB2(interstitial, UnrealInterstitial, onLoadAdCb)
CB3(interstitial, UnrealInterstitial, onLoadFailAdCb)
CB2(interstitial, UnrealInterstitial, onShowAdCb)
CB2(interstitial, UnrealInterstitial, onCloseAdCb)
CB2(reward, UnrealReward, onLoadAdCb)
CB3(reward, UnrealReward, onLoadFailAdCb)
CB2(reward, UnrealReward, onShowAdCb)
CB2(reward, UnrealReward, onCloseAdCb)
CB2(reward, UnrealReward, onCompleteAdCb)
CB2(reward, UnrealReward, onSkippedAdCb)
