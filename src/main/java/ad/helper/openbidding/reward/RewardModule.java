/*
 * Wraps an inner reward ad from the SDK behind a load and show cycle, tracked by the loadStatus
 * name string (IDLE, LOADING, LOADED). From IDLE, load() moves to LOADING and calls
 * reqServingData, which runs a DataParsingTask for the zone's ad list. On success, callBidmadAd
 * builds the inner reward module, forwards every one of its callbacks to the listener given to
 * setRewardListener, and loads it with that list. The inner callbacks set loadStatus back to
 * LOADED or IDLE. setAdInfo must run before load(), since both the request and the inner load read
 * mAdinfo. The protected loadAd, loadFailed and similar helpers send an event log and then notify
 * the listener.
 */
package ad.helper.openbidding.reward;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class RewardModule extends BaseAdLayout {

	/**
	 * Rebuilt on each successful data fetch and set to null in onShowAd, so show() does nothing
	 * between a finished show and the next completed fetch.
	 */
	private com.prilatec.sdk.reward.RewardModule mBidmadReward;
	/**
	 * Read through getRewardListener when each inner event fires, so a listener set after load()
	 * still gets the later events.
	 */
	private RewardListener mRewardListener = null;

    private Activity mActivity;
    private android.content.Context mContext;

	protected AdEntry mAdinfo;
    private DeviceInfo info;
    protected String nSuccesCode = "-1";

    /**
     * Holds one ADS.LOADSTATUS name and is compared with equals, so every state change is a
     * reassignment of this string.
     */
    protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();

	/**
	 * Keeps the application context and the activity apart; the activity hosts the inner ad and
	 * receives the no-show log. initUI then reads device info for the country code that
	 * reqServingData uses.
	 */
	public RewardModule(Activity context) {
		super(context);
		this.mContext = context.getApplicationContext();
		this.mActivity = context;

		initUI();
	}

	/**
	 * Runs on a successful data fetch. The anonymous listener relays each inner event to
	 * baseOBReward's current listener, skipping the relay when that listener is null; only load,
	 * show and their failures also change loadStatus.
	 */
	private void callBidmadAd(final RewardModule baseOBReward, List<AdEntry> adList)
	{
		// Built with whatever activity is set at this moment, so setActivity must be called before
		// load() to move the ad to another activity.
		mBidmadReward = new com.prilatec.sdk.reward.RewardModule(getCurrentActivity());
		mBidmadReward.setRewardListener(new RewardListener() {
			@Override
			public void onLoadAd() {
				// LOADED makes isLoaded true, so a later load() re-fires onLoadAd without a new
				// fetch.
				loadStatus = ADS.LOADSTATUS.LOADED.getName();
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onLoadAd();
				}
			}

			@Override
			public void onLoadFailAd(BMAdError error) {
				// Returning to IDLE lets the next load() start a new fetch instead of being
				// ignored as LOADING.
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onLoadFailAd(error);
				}
			}

			@Override
			public void onCompleteAd() {
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onCompleteAd();
				}
			}

			@Override
			public void onCloseAd() {
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onCloseAd();
				}
			}

			@Override
			public void onSkipAd() {
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onSkipAd();
				}
			}

			@Override
			public void onShowAd() {
				// Dropping the instance and resetting to IDLE means the ad is shown once per
				// fetch; a second show() does nothing until load() has fetched again.
				mBidmadReward = null;
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onShowAd();
				}
			}

			@Override
			public void onShowFailAd(BMAdError error) {
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onShowFailAd(error);
				}
			}

			@Override
			public void onClickAd() {
				RewardListener listener = baseOBReward.getRewardListener();
				if (listener != null) {
					listener.onClickAd();
				}
			}
		});
		// Set immediately before the inner load, so it replaces any value given earlier through
		// setObhVersion.
		mAdinfo.setObhversion(Constant.getSDKVersion());
		mBidmadReward.load(mAdinfo, adList);
	}
	/**
	 * Returns null until setAdInfo has been called.
	 */
	private String getZoneId() {
		if (mAdinfo != null) {
			return mAdinfo.getZoneid();
		}
		return null;
	}
	/**
	 * Throws if initUI failed and left info null; load() catches that and reports a failed load.
	 */
	private void reqServingData(final android.content.Context context){
        mAdinfo.setCountry(info.getCountry().toUpperCase());

        nSuccesCode = "-1";

        // On fail, loadFailed gets a null entry, so no server log is sent; it only resets to IDLE
        // and sends onLoadFailAd. On success the list goes straight to callBidmadAd.
        DataParsingTask dataParsingTask = new DataParsingTask(ADS.ADTYPE.TYPE_REWARD.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                callBidmadAd(RewardModule.this, adList);
            }

            @Override
            public void fail() {
                OBHLog.write("AdmobOpenBiddingHeler", "Reward Ad Data Parsing Failed");
                new BMAdError(113).printMsg(null, "Reward Ad Data Parsing Failed");
                loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
            }
        });
        dataParsingTask.start();
    }
	public Activity getCurrentActivity()
	{
		return mActivity;
	}
	public RewardListener getRewardListener() { return mRewardListener; }

	/**
	 * Errors here are logged and swallowed, so the object is still built but info may be null.
	 */
	protected void initUI()
	{
        try{
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();
            OBHLog.write("AdmobOpenBiddingHeler", "OpenBiddingHelper Reward");
        }catch (Exception ex){
            OBHLog.write("AdmobOpenBiddingHeler", "initUI error : " + ex.getMessage());
        }
	}

	/**
	 * Reflects this wrapper's status only; show() checks the inner module's own isLoaded
	 * separately.
	 */
	public boolean isLoaded() {
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName()))
            return true;
        else
            return false;
    }

    /**
     * IDLE starts a fetch, and LOADED re-fires onLoadAd with no new request. While LOADING the
     * call does nothing, so repeated calls during a fetch are ignored. Exceptions are logged and
     * reported as a failed load, not rethrown.
     */
    public void load() {
        try {
            OBHLog.write("AdmobOpenBiddingHeler", "loadStatus : " + loadStatus);
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) // AD Data Parsing
            {
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(getContext());
            } else if (isLoaded()) {
                // Since the status is already LOADED, loadAd skips its load log and only calls
                // onLoadAd again.
                loadAd(null);
            }
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseReward load error : " + e.toString());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
        }
    }

	// ###################################################################################
	// ### 광고로드
	// ###################################################################################
	protected void loadAd(AdEntry adEntryInfo)
	{
		// Only the first change to LOADED sends the TYPE_LOAD log; repeat calls just notify the
		// listener.
		if(!isLoaded())
		{
			loadStatus = ADS.LOADSTATUS.LOADED.getName();
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adEntryInfo);
		}

		// Ad Listener
		if (mRewardListener != null)
		{
			mRewardListener.onLoadAd();
		}
	}

	// ###################################################################################
	// ### 광고로드실패
	// ###################################################################################
	protected void loadFailed(String failType, AdEntry adEntryInfo)
	{
		// The fail log and the no-show log are sent together, and only when an entry is given.
		if(adEntryInfo != null) {
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), failType, adEntryInfo);
			ConnectionUtil.send_Log(mActivity, ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adEntryInfo);
		}

		loadStatus = ADS.LOADSTATUS.IDLE.getName();

		// Ad Listener
		if (mRewardListener != null)
		{
			// The listener always gets error code 111, whatever failType was passed.
			mRewardListener.onLoadFailAd(new BMAdError(111).printMsg());
		}
	}

	// ###################################################################################
	// ### 광고클릭
	// ###################################################################################
	protected void loadClicked(AdEntry adEntryInfo)
	{
		// 광고 클릭 로그
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adEntryInfo);

		// Ad Listener
		if (mRewardListener != null)
		{
			mRewardListener.onClickAd();
		}
	}

	// ###################################################################################
	// ### 광고닫힘
	// ###################################################################################
	protected void loadClosed(AdEntry adEntryInfo)
	{
		// Ad Listener
		if (mRewardListener != null)
		{
			mRewardListener.onCloseAd();
		}
	}

	// ###################################################################################
	// ### 광고완료
	// ###################################################################################
	protected void loadCompleted(AdEntry adEntryInfo)
	{
		// 광고완료 로그
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), adEntryInfo);

		// Ad Listener
		if (mRewardListener != null)
		{
			mRewardListener.onCompleteAd();
		}
	}

	// ###################################################################################
	// ### 광고스킵
	// ###################################################################################
	protected void loadSkipped(AdEntry adEntryInfo)
	{
		// 광고스킵 로그
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), adEntryInfo);

		// Ad Listener
		if (mRewardListener != null)
		{
			mRewardListener.onSkipAd();
		}
	}

	/**
	 * Only changes the activity used by later inner modules and logs; mContext keeps the first
	 * activity's application context.
	 */
	public void setActivity(Activity activity)
	{
		mActivity = activity;
	}

	// ###################################################################################
	// ### 광고정보 초기화
	// ###################################################################################
	public void setAdInfo(String zoneId)
	{
		// Builds a new entry, so an earlier setObhVersion value or country is lost.
		mAdinfo = new AdEntry(zoneId);
	}

	// obh version 값 설정
	public void setObhVersion(String version){
		// Needs setAdInfo first, because mAdinfo is null until then.
		mAdinfo.setObhversion(version);
	}

	public void setRewardListener(RewardListener rewardListener)
	{
		mRewardListener = rewardListener;
	}

	/**
	 * Silent when no fetch has finished, when the inner ad is still loading, or after it has
	 * already been shown.
	 */
	public void show() {
		if (mBidmadReward != null) {
			if (mBidmadReward.isLoaded()) {
				mBidmadReward.show();
			}
		}
	}

	// ###################################################################################
	// ### 광고노출
	// ###################################################################################
	protected void showAd(AdEntry adEntryInfo)
	{
        // IDLE here lets the next load() start a new fetch.
        loadStatus = ADS.LOADSTATUS.IDLE.getName();
        nSuccesCode = "-1";

		// 광고 노출 로그
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adEntryInfo);

		// Ad Listener
		if (mRewardListener != null)
		{
			mRewardListener.onShowAd();
		}

	}
}
