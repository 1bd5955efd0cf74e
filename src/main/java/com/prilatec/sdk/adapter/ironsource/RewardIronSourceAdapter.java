/*
 * Adapts the IronSource rewarded video unit to the SDK's RewardModule flow through the manual-load
 * listener. Static slots shared by all instances allow at most one pending load and one ready or
 * showing ad. The constructor claims the prepare slot only when both slots are empty and keys an
 * IronSourceData entry by the module's hashCode. loadAd sets up consent, metadata and, optionally,
 * a user id, then starts the load. The listener promotes the key on ready, forwards open, click,
 * reward and close events together with the stored AdEntry, reports a skip on a close that had no
 * reward, and keeps the closed entry so that a later reward can still be delivered. showAd shows
 * the promoted entry's zone.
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
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.prilatec.sdk.userinfo.consent.Consent;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardIronSourceAdapter extends RewardBidmad {
	
	/**
	 * Key of the entry whose load is in flight; cleared on promotion or load failure.
	 */
	private static String prepareHashCode;
	/**
	 * Key of the entry that is ready or showing; while it is set, constructors cannot claim a new
	 * slot.
	 */
	private static String usingHashCode;
	/**
	 * Static map shared by every instance; an entry is added only while both slots are empty.
	 */
	private static HashMap<String, IronSourceData> mappingReward = new HashMap<>();
	/** The entry last closed: the network may deliver its reward after the close. */
	private static IronSourceData closedData;
	/**
	 * Orientations seen by the most recent constructor calls, oldest at index 0, capped at three.
	 */
	static ArrayList<String> rotationList = new ArrayList<>();
	/**
	 * True only on the instance that claimed the prepare slot; loadAd fails on any other instance.
	 */
	private boolean isLoadable = false;

	public RewardIronSourceAdapter(RewardModule baseReward, AdEntry curEntry, ARPMEntry arpmEntry) {
		super(baseReward, curEntry, arpmEntry);
		// Runs before the slot check so that a mixed orientation history frees both slots before
		// this instance tries to claim one.
		checkConfiguration();
		if (prepareHashCode == null && usingHashCode == null) {
			prepareHashCode = String.valueOf(baseReward.hashCode());
			// The completion flag starts false, and the AdEntry is passed back with every module
			// callback for this load.
			mappingReward.put(prepareHashCode, new IronSourceData(baseReward, curEntry, baseReward.getCurrentActivity(), curEntry.getPubid(), false));
			isLoadable = true;
		}
	}

	/**
	 * Records the current system orientation in the shared history and resets all shared state
	 * when the history mixes "L" and "P".
	 */
	private void checkConfiguration() {
		String mOrientation = "";
		if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mOrientation = "L";
		} else {
			mOrientation = "P";
		}
		rotationList.add(mOrientation);

		// Exactly one item is added per call, so a single removal keeps the size at three.
		if (rotationList.size() > 3) {
			rotationList.remove(0);
		}

		int cntLandscape = 0;
		for (String orientation : rotationList) {
			if (orientation.equals("L")) {
				cntLandscape++;
			}
		}

		// A mixed history, such as [L, P, P] with 1 landscape out of 3, frees both slots and their
		// entries; later callbacks of the freed load or show find no entry and are dropped. A
		// steady [P, P, P] leaves them as they are.
		if (cntLandscape < rotationList.size() && cntLandscape > 0) {
			// 일시적으로 Portrait 와 Landscape 이 전환되는 Case 에 로드 되지 않도록 한다.
			mappingReward.clear();
			prepareHashCode = null;
			usingHashCode = null;
		}
	}

	@Override
	public boolean isLoaded() {
		// Reports the module's own state and does not query IronSource.
		return mReward.isLoaded();
	}

	@Override
	public void loadAd() {
		try {
			//로드되지 않은 경우
			if (usingHashCode == null && isLoadable) {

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
				// A user id is set only when the server-side callback option is on, and it is the
				// SDK's cuid; otherwise this code sets none.
				if(AdOption.getInstance().getUseServerSideCallback()){
					IronSource.setUserId(AdOption.getInstance().getCuid());
				}
				// With the manual listener, the load starts only when loadRewardedVideo below is
				// called, after init.
				IronSource.setLevelPlayRewardedVideoManualListener(manualRewardListener);
				IronSource.init(mActivity, adEntry.getAdcode(), IronSource.AD_UNIT.REWARDED_VIDEO);
				IronSource.loadRewardedVideo();

			} else {
				// loaded 된 광고객체가 있는 경우
				new BMAdError(300).printMsg(IronSourceAdapter.TAG, "already Loaded");
				mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			}
		} catch (Exception e) {
			new BMAdError(301).printMsg(IronSourceAdapter.TAG, e.getMessage());
			mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
			// Only the claiming instance frees the prepare slot, so a failure elsewhere cannot
			// drop the pending entry.
			if (isLoadable) {
				mappingReward.remove(prepareHashCode);
				prepareHashCode = null;
			}
		}
	}

	private LevelPlayRewardedVideoManualListener manualRewardListener = new LevelPlayRewardedVideoManualListener() {
		@Override
		public void onAdReady(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdReady : " + IronSource.isRewardedVideoAvailable());
            // Promotes the key only when IronSource reports a video as available; otherwise it
            // stays pending.
            if(IronSource.isRewardedVideoAvailable()){
                // Copies the key before clearing it, so the using slot stays set and constructors
                // remain blocked while the ad is ready.
                usingHashCode = prepareHashCode;
                prepareHashCode = null;
                IronSourceData data = mappingReward.get(usingHashCode);
                RewardModule reward = data.getReward();
                //성공 시그널 추려 보낸다.
                reward.nSuccesCode = IronSourceAdapter.TAG;
                LogUtil.write_Log(IronSourceAdapter.TAG, "onRewardedVideoAdReady loadAd : " + data.getAdEntry() + " / BaseReward hashCode : " + reward.hashCode());
                // nSuccesCode is set before this call so that the module sees the adapter's tag
                // while it handles the success.
                reward.loadAd(data.getAdEntry());
            }
		}

		@Override
		public void onAdLoadFailed(IronSourceError ironSourceError) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdLoadFailed ironSourceError : " + ironSourceError.getErrorCode() + "/ m : " + ironSourceError.getErrorMessage());
			IronSourceData data = mappingReward.get(prepareHashCode);
			RewardModule reward = data.getReward();
			new BMAdError(301).printMsg(IronSourceAdapter.TAG, ironSourceError.getErrorMessage());
			// Error code 1058 is reported to the module as a no-fill; every other code is reported
			// as a plain failure.
			if(ironSourceError.getErrorCode() == 1058){
				reward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), data.getAdEntry());
			}else {
				reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), data.getAdEntry());
			}
			// Freeing the prepare slot lets the next constructor claim it again.
			mappingReward.remove(prepareHashCode);
			prepareHashCode = null;
		}

		@Override
		public void onAdOpened(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdOpened hashCode : " + usingHashCode);
			IronSourceData data = mappingReward.get(usingHashCode);
			// Null when the entries were cleared by checkConfiguration or the show has already
			// ended.
			if (data == null) return;
			RewardModule reward = data.getReward();
			reward.showAd(data.getAdEntry());
		}

		@Override
		public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdShowFailed ironSourceError : " + ironSourceError.getErrorMessage() + " / hashCode : " + usingHashCode);
			try {
				IronSourceData data = mappingReward.get(usingHashCode);
				if (data == null) return;
				data.getReward().showFailed(ironSourceError.getErrorMessage(), data.getAdEntry());
				// A failed show frees the using slot so that a new adapter can claim the slots.
				mappingReward.remove(usingHashCode);
				usingHashCode = null;
			} catch (NoSuchMethodError ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onAdClicked(Placement placement, AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdClicked placement : " + placement + " / hashCode : " + usingHashCode);
			IronSourceData data = mappingReward.get(usingHashCode);
			if (data == null) return;
			RewardModule reward = data.getReward();
			reward.loadClicked(data.getAdEntry());
		}

		@Override
		public void onAdClosed(AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdClosed hashCode : " + usingHashCode);
			IronSourceData data = mappingReward.get(usingHashCode);
			if (data == null) return;
			RewardModule reward = data.getReward();
			// No reward arrived before the close, for example when the user closes the video
			// early, so the skip is reported before the close.
			if(!data.getComplete()){
				reward.loadSkipped(data.getAdEntry());
			}
			reward.loadClosed(data.getAdEntry());
			// Kept after the slot is cleared so that onAdRewarded can still find this entry if the
			// reward arrives late.
			closedData = data;
			mappingReward.remove(usingHashCode);
			usingHashCode = null;
		}

		@Override
		public void onAdRewarded(Placement placement, AdInfo adInfo) {
			LogUtil.write_Log(IronSourceAdapter.TAG, "LevelPlayRewardedVideoManualListener onAdRewarded hashCode : " + usingHashCode);
			// A reward after the close goes to the entry just closed, which has then already been
			// reported as skipped.
			IronSourceData data = usingHashCode != null ? mappingReward.get(usingHashCode) : closedData;
			// Null if no entry is reachable, for instance when the using key's entry was cleared
			// or nothing has been closed yet.
			if (data == null) return;
			RewardModule reward = data.getReward();
			// When the reward comes before the close, setting the flag here stops onAdClosed from
			// reporting a skip.
			data.setComplete(true);
			reward.loadCompleted(data.getAdEntry());
		}
	};

	@Override
	public void onPause() {
		if (mappingReward != null) {
			// Sends the lifecycle event to the activity of each stored entry, whether pending or
			// showing.
			for (String hashCode : mappingReward.keySet()) {
				Activity act = mappingReward.get(hashCode).getActivity();
				IronSource.onPause(act);
			}
		}
	}

	@Override
	public void onResume() {
		if (mappingReward != null) {
			for (String hashCode : mappingReward.keySet()) {
				Activity act = mappingReward.get(hashCode).getActivity();
				IronSource.onResume(act);
			}
		}
	}

	@Override
	public void showAd() {
		LogUtil.write_Log(IronSourceAdapter.TAG, "IronSource Show() hashCode : " + usingHashCode);
		if (usingHashCode != null) {
			IronSourceData data = mappingReward.get(usingHashCode);
			// The zone is the pubid stored with the entry; nothing is shown unless an ad has been
			// promoted.
			IronSource.showRewardedVideo(data.getZONE_ID());
		}
	}

	/**
	 * Per-load values: the module, the AdEntry passed with its callbacks, the activity, the zone
	 * and whether a reward was received.
	 */
	private class IronSourceData {
		private RewardModule mReward;
		private AdEntry adEntry;
		private Activity mActivity;
		private String ZONE_ID = "";
		/**
		 * Set by onAdRewarded and read by onAdClosed to decide whether to report a skip.
		 */
		private boolean isComplete;

		public IronSourceData(RewardModule mReward, AdEntry adEntry, Activity mActivity, String ZONE_ID, boolean isComplete) {
			this.mReward = mReward;
			this.adEntry = adEntry;
			this.mActivity = mActivity;
			this.ZONE_ID = ZONE_ID;
			this.isComplete = isComplete;
		}

		public Activity getActivity() {
			return mActivity;
		}

		public AdEntry getAdEntry() {
			return adEntry;
		}

		public boolean getComplete() {
			return isComplete;
		}

		public RewardModule getReward() {
			return mReward;
		}

		public String getZONE_ID() {
			return ZONE_ID;
		}

		public void setComplete(boolean state) {
			isComplete = state;
		}
	}
}
