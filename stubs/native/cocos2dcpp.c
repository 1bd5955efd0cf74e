/* Stand-in for a Cocos2d-x game's native library (libcocos2dcpp, the name Cocos2d-x loads by
   default): the C++ side of the ad helper's Cocos2d-x bridges, printing each callback. */
#include "engine.h"

CB1(interstitial, Cocos2dxInterstitial, onLoadAdCb)
CB2(interstitial, Cocos2dxInterstitial, onLoadFailAdCb)
CB1(interstitial, Cocos2dxInterstitial, onShowAdCb)
CB1(interstitial, Cocos2dxInterstitial, onCloseAdCb)
CB1(reward, Cocos2dxReward, onLoadAdCb)
CB2(reward, Cocos2dxReward, onLoadFailAdCb)
CB1(reward, Cocos2dxReward, onShowAdCb)
CB1(reward, Cocos2dxReward, onCloseAdCb)
CB1(reward, Cocos2dxReward, onCompleteAdCb)
CB1(reward, Cocos2dxReward, onSkipAdCb)
