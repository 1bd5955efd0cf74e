/*
 * Adapts the IronSource interstitial unit to the SDK's InterstitialModule flow. Two static slots
 * are shared by all instances: one holds the key of the load in flight, the other the key of the
 * ad that is ready or showing. The constructor claims the first slot only when both are empty,
 * keying an IronSourceData entry by the module's hashCode. loadAd sets up consent and metadata,
 * registers the listener and starts the load. The listener promotes the key when the ad is ready,
 * reports each result to the stored module, and frees the slot and entry on load failure, show
 * failure or close. showAd shows the promoted entry's zone, and onPause/onResume pass the
 * lifecycle to every stored activity.
 */
package com.prilatec.sdk.adapter.ironsource;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialIronSourceAdapter extends InterstitialBidmad {
	/**
	 * Entries keyed by the string form of a module's hashCode; being static, the map is shared by
	 * every instance, and a new entry is only added while both slots are empty.
	 */
	private static HashMap<String, IronSourceData> mappingInterstitial = new HashMap<>();
	/**
	 * Orientations seen by the most recent constructor calls, oldest at index 0, capped at three.
	 */
	static ArrayList<String> rotationList = new ArrayList<>();

	/**
	 * Key of the entry whose IronSource load is in flight; null once it is promoted or fails.
	 */
	private static String prepareHashCode;
	/**
	 * Key of the entry whose ad is ready or showing; while it is set, no constructor can claim a
	 * new slot.
	 */
	private static String usingHashCode;
	/**
	 * True only on the instance whose constructor claimed the prepare slot; loadAd on any other
	 * instance goes to the failure branch.
	 */
	private boolean isLoadable = false;

	public InterstitialIronSourceAdapter(InterstitialModule baseInterstitial, AdEntry curEntry, ARPMEntry arpmEntry) {
		super(baseInterstitial, curEntry, arpmEntry);
		// Runs before the slot check so that a mixed orientation history empties both slots first
		// and this instance can claim one.
		checkConfiguration();
		if (prepareHashCode == null && usingHashCode == null) {
			prepareHashCode = String.valueOf(baseInterstitial.hashCode());
			// The stored activity is used for lifecycle forwarding, and the pubid is later passed
			// to showInterstitial as the zone.
			mappingInterstitial.put(prepareHashCode, new IronSourceData(baseInterstitial, baseInterstitial.getCurrentActivity(), curEntry.getPubid()));
			isLoadable = true;
		}
	}

	/**
	 * Records the current system orientation as "L" or "P" in the shared history, then resets all
	 * shared state if the history is mixed.
	 */
	private void checkConfiguration() {
		String mOrientation = "";
		if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mOrientation = "L";
		} else {
			mOrientation = "P";
		}
		rotationList.add(mOrientation);

		// Each call adds exactly one item, so one removal is enough to keep the size at three.
		if (rotationList.size() > 3) {
			rotationList.remove(0);
		}

		int cntLandscape = 0;
		for (String orientation : rotationList) {
			if (orientation.equals("L")) {
				cntLandscape++;
			}
		}

		// A mixed history means a recent rotation, for example [P, P, L] has 1 landscape out of 3.
		// That frees both slots and their entries before the constructor checks them; later
		// callbacks of the freed load or show find no entry and are dropped. [L, L, L] or a single
		// entry is never mixed.
		if (cntLandscape < rotationList.size() && cntLandscape > 0) {
			// 일시적으로 Portrait 와 Landscape 이 전환되는 Case 에 로드 되지 않도록 한다.
			mappingInterstitial.clear();
			prepareHashCode = null;
			usingHashCode = null;
		}
	}

	@Override
	public boolean isLoaded() {
		// Reports the module's own state and does not query IronSource.
		return mInterstitial.isLoaded();
	}

	@Override
	public void loadAd() {
		try {
			//로드되지 않은 경우
			if (usingHashCode == null && isLoadable) {
				String advertisingId = IronSource.getAdvertiserId(mActivity);

				SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

				Consent consentClass = new Consent(mContext);
				// Consent is passed on only when the helper reports that it was obtained;
				// otherwise this code makes no consent call.
				if (consentClass.isConsentObtain()) { // GDPR 지역
					if (consentClass.getGdprConsent() == Consent.GDPRConsentStatus.YES) {
						IronSource.setConsent(true);
					} else {
						IronSource.setConsent(false);
					}
				}

				if (AdOption.getInstance().isChildDirected()) {
					IronSource.setMetaData("is_child_directed", "true");
				} else {
					IronSource.setMetaData("is_child_directed", "false");
				}
				IronSource.setUserId(advertisingId);
				// Registered before init and load so that the load's callbacks reach this
				// listener, which resolves its target through the static slots.
				IronSource.setLevelPlayInterstitialListener(interstitialListener);
				IronSource.init(mActivity, adEntry.getAdcode(), IronSource.AD_UNIT.INTERSTITIAL);
				IronSource.loadInterstitial();

			} else {
				// loaded 된 광고객체가 있는 경우
				new BMAdError(300).printMsg(IronSourceAdapter.TAG, "already Loaded");
				// Reports the refused load as a failure so the module does not wait for a
				// callback.
				mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			}
		} catch (Exception e) {
			new BMAdError(301).printMsg(IronSourceAdapter.TAG, e.getMessage());
			mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			// Only the claiming instance frees the prepare slot, so a failure on another instance
			// cannot drop the pending entry.
			if (isLoadable) {
				mappingInterstitial.remove(prepareHashCode);
				prepareHashCode = null;
			}
		}
	}

	LevelPlayInterstitialListener interstitialListener = new LevelPlayInterstitialListener() {
		@Override
		public void onAdReady(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdReady");
			// The key is promoted only if IronSource confirms readiness; otherwise it stays in the
			// prepare slot.
			if(IronSource.isInterstitialReady()){
                // Copies the key before clearing it, so the using slot is set and constructors
                // stay blocked while the ad is ready.
                usingHashCode = prepareHashCode;
                prepareHashCode = null;
                IronSourceData data = mappingInterstitial.get(usingHashCode);
                InterstitialModule intersitial = data.getIntersitial();
                //성공 시그널 추려 보낸다.
                intersitial.nSuccesCode = IronSourceAdapter.TAG;
                // nSuccesCode is set before loadAd so that the module sees the adapter's tag
                // during the call.
                intersitial.loadAd();
            }
		}

		@Override
		public void onAdLoadFailed(IronSourceError ironSourceError) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdLoadFailed error : " + ironSourceError.getErrorMessage());
			IronSourceData data = mappingInterstitial.get(prepareHashCode);
			InterstitialModule intersitial = data.getIntersitial();

			new BMAdError(301).printMsg(IronSourceAdapter.TAG, ironSourceError.getErrorMessage());
			// Error code 1158 is reported to the module as a no-fill; every other code is reported
			// as a plain failure.
			if(ironSourceError.getErrorCode() == 1158){
				LogUtil.write_Log(IronSourceAdapter.TAG, "onInterstitialAdLoadFailed NO_FILL");
				intersitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
			}else{
				LogUtil.write_Log(IronSourceAdapter.TAG, "onInterstitialAdLoadFailed FAIL");
				intersitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			}
			// Freeing the prepare slot lets the next constructor claim it again.
			mappingInterstitial.remove(prepareHashCode);
			prepareHashCode = null;
		}

		@Override
		public void onAdOpened(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdOpened");
			IronSourceData data = mappingInterstitial.get(usingHashCode);
			// Null when checkConfiguration has cleared the entries or the show has already ended.
			if (data == null) return;
			// The show is reported to the module when the ad opens, not when showAd is called.
			data.getIntersitial().showAd();
		}

		@Override
		public void onAdShowSucceeded(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdShowSucceeded");
		}

		@Override
		public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdShowFailed error : " + ironSourceError.getErrorCode() +" / "+ ironSourceError.getErrorMessage());
			try {
				IronSourceData data = mappingInterstitial.get(usingHashCode);
				if (data == null) return;
				data.getIntersitial().showFailed(ironSourceError.getErrorMessage());
				// Freeing the using slot after a failed show lets a new adapter claim the slots.
				mappingInterstitial.remove(usingHashCode);
				usingHashCode = null;
			} catch (NoSuchMethodError ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onAdClicked(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdClicked");
		}

		@Override
		public void onAdClosed(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayInterstitialListener onAdClosed");
			IronSourceData data = mappingInterstitial.get(usingHashCode);
			if (data == null) return;
			data.getIntersitial().loadClose();
			// Closing frees the using slot and its entry, which unblocks the next constructor.
			mappingInterstitial.remove(usingHashCode);
			usingHashCode = null;
		}
	};

	@Override
	public void onPause() {
		if (mappingInterstitial != null) {
			// Sends the lifecycle event for each stored activity, using the pending or showing
			// entry's activity.
			for (String hashCode : mappingInterstitial.keySet()) {
				Activity act = mappingInterstitial.get(hashCode).getActivity();
				IronSource.onPause(act);
			}
		}
	}

	@Override
	public void onResume() {
		if (mappingInterstitial != null) {
			for (String hashCode : mappingInterstitial.keySet()) {
				Activity act = mappingInterstitial.get(hashCode).getActivity();
				IronSource.onResume(act);
			}
		}
	}

	@Override
	public void showAd() {
		LogUtil.write_Log(IronSourceAdapter.TAG, "IronSource Interstitial Show() : " + mappingInterstitial.keySet().toString());
		if (usingHashCode != null) {
			IronSourceData data = mappingInterstitial.get(usingHashCode);
			// The zone passed is the pubid stored when the entry was created; nothing happens
			// unless an ad has been promoted.
			IronSource.showInterstitial(data.getZONE_ID());
		}
	}

	/**
	 * Holds the values one claimed load needs: the module that receives callbacks, its activity
	 * and the zone.
	 */
	private class IronSourceData {
		private InterstitialModule mIntersitial;
		private Activity mActivity;
		private String ZONE_ID = "";

		public IronSourceData(InterstitialModule mIntersitial, Activity mActivity, String ZONE_ID) {
			this.mIntersitial = mIntersitial;
			this.mActivity = mActivity;
			this.ZONE_ID = ZONE_ID;
		}

		public Activity getActivity() {
			return mActivity;
		}

		public InterstitialModule getIntersitial() {
			return mIntersitial;
		}

		public String getZONE_ID() {
			return ZONE_ID;
		}
	}
}
