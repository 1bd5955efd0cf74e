/*
 * Loads and shows one zone's interstitial in two stages: reqServingData fetches the zone's ad list
 * through DataParsingTask, then the list goes to an SDK interstitial module whose events are
 * relayed to the current listener. A string loadStatus tracks IDLE, LOADING and LOADED and decides
 * what load, isLoaded and show do. setAdInfo must run before setObhVersion or load, because both
 * use mAdinfo.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class InterstitialModule extends BaseAdLayout {

	private InterstitialListener mInterstitialListener = null;
	protected String directNo;
	/**
	 * Becomes LOADING in load and LOADED on the SDK load callback. It returns to IDLE on load
	 * failure, show or show failure.
	 */
	private String loadStatus = ADS.LOADSTATUS.IDLE.getName();
	protected AdEntry mAdinfo;
	protected String nSuccesCode = "-1";
	private Activity mActivity;

	private DeviceInfo info;
	/**
	 * Replaced on every served load, and cleared after a show, so the same ad cannot be shown
	 * twice.
	 */
	private com.prilatec.sdk.interstitial.InterstitialModule mBidmadInterstitial;


	public InterstitialModule(Activity activity) {
		// The layout gets the application context, while the activity is kept for the SDK module.
		super(activity.getApplicationContext());
		mActivity = activity;
		initUI();
	}

	private void callBidmadAd(final InterstitialModule baseOBInterstitial, List<AdEntry> adList) {

		// A new SDK module for each ad list; every callback fetches the listener when it fires, so
		// a listener set after load still receives events.
		mBidmadInterstitial = new com.prilatec.sdk.interstitial.InterstitialModule(getCurrentActivity());
		mBidmadInterstitial.setInterstitialListener(new InterstitialListener() {
			@Override
			public void onCloseAd() {
				InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
				if(listener != null){
					listener.onCloseAd();
				}
			}

			@Override
			public void onLoadAd() {
				loadStatus = ADS.LOADSTATUS.LOADED.getName();
				InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
				if(listener != null){
					listener.onLoadAd();
				}
			}

			@Override
			public void onLoadFailAd(BMAdError mAdError) {
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
				if(listener != null){
					listener.onLoadFailAd(mAdError);
				}
			}

			@Override
			public void onShowAd() {
				// Cleared before relaying, so show does nothing until the next load completes.
				mBidmadInterstitial = null;
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
				if(listener != null){
					listener.onShowAd();
				}
			}

			@Override
			public void onShowFailAd(BMAdError mAdError) {
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				InterstitialListener listener = baseOBInterstitial.getInterstitialListener();
				if(listener != null){
					listener.onShowFailAd(mAdError);
				}
			}
		});

		// Written again right before loading, so the SDK request carries the version.
		mAdinfo.setObhversion(Constant.getSDKVersion());
		mBidmadInterstitial.load(mAdinfo, adList);
	}


	private void reqServingData(Context context) {

		// Needs setAdInfo to have run and initUI to have produced device info. An exception here
		// is caught by load, which reports it as a failed load.
		mAdinfo.setCountry(info.getCountry().toUpperCase());

		nSuccesCode = "-1";
		DataParsingTask dparser = new DataParsingTask(ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
			@Override
			public void complete(List<AdEntry> adList) {

				callBidmadAd(InterstitialModule.this, adList);
			}

			@Override
			public void fail() {

				String msg = "Interstitial Ad Data Parsing Failed";
				OBHLog.write("AdmobOpenBiddingHeler", msg);

				// Error 113 is only printed here; the listener gets error 111 from loadFailed.
				BMAdError mAdError = new BMAdError(113);
				mAdError.printMsg(null, msg);

				loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
			}
		});
		dparser.start();
	}

	public Activity getCurrentActivity() {
		return mActivity;
	}

	public InterstitialListener getInterstitialListener() {
		return mInterstitialListener;
	}

	protected void initUI() {
		try {
			info = new DeviceInfo(getContext());
			info.getDeviceInfo();
			OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial Interstitial");
		} catch (Exception e) {
			OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial initUI error : " + e.toString());
		}
	}

	public boolean isLoaded() {
		if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
			return true;
		} else {
			return false;
		}
	}

	public void load() {
		try {
			// Only IDLE starts a request; in LOADED the existing ad is reported again through
			// loadAd, and calls during LOADING are ignored. Any exception while starting the
			// request ends in loadFailed.
			if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
				loadStatus = ADS.LOADSTATUS.LOADING.getName();
				reqServingData(getContext());
			} else if (isLoaded()) {
				loadAd();
			}
		} catch (Exception e) {
			OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial load error : " + e.toString());
			loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
	}

	protected void loadAd() {
		// Marks LOADED and sends the load log only on the first report; onLoadAd fires every time.
		if (!isLoaded()) {
			loadStatus = ADS.LOADSTATUS.LOADED.getName();
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(),mAdinfo);
		}

		if (mInterstitialListener != null) {
			mInterstitialListener.onLoadAd();
		}
	}

	protected void loadClose() {
		if (mInterstitialListener != null) {
			OBHLog.write("AdmobOpenBiddingHeler", "InterstitialListener : close");
			mInterstitialListener.onCloseAd();
		}
	}

	protected void loadFailed(String message) {
		// Sends the given log type and then a no-show log, and resets to IDLE so a later load can
		// retry. The listener gets error 111.
		removeAllViews();
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), message, mAdinfo);
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(),mAdinfo);
		loadStatus = ADS.LOADSTATUS.IDLE.getName();

		if (mInterstitialListener != null) {
			BMAdError mAdError = new BMAdError(111);
			mInterstitialListener.onLoadFailAd(mAdError.printMsg());
		}
	}

	public void setAdInfo(String strZoneId){
		mAdinfo = new AdEntry(strZoneId);
	}

	public void setInterstitialListener(InterstitialListener interstitialListener) {
		mInterstitialListener = interstitialListener;
	}

	public void setObhVersion(String version){
		mAdinfo.setObhversion(version);
	}


	public void show() {
		// Does nothing, and reports no error, when no SDK module exists or it has not finished
		// loading.
		if(mBidmadInterstitial != null && mBidmadInterstitial.isLoaded()) {
			mBidmadInterstitial.show();
		}
	}

	protected void showAd() {
		// Back to IDLE so the next load requests fresh serving data; then logs the show and
		// notifies.
		loadStatus = ADS.LOADSTATUS.IDLE.getName();
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), mAdinfo);

		if (mInterstitialListener != null) {
			mInterstitialListener.onShowAd();
		}
	}
}
