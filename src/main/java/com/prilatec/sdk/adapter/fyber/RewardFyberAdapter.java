/*
 * Loads and shows a rewarded video through the Fyber Marketplace SDK and relays its events to the
 * RewardModule held in mReward. loadAd initializes the SDK when needed, swaps any previous ad spot
 * for a new one that carries a fullscreen unit controller, and requests an ad. The request
 * listener reports success or failure. showAd must follow a successful load: it takes the spot's
 * selected controller, attaches the shared events listener and a video content controller, and
 * shows it. Dismissal is reported as completed or skipped from isRewarded, then as closed.
 */
package com.prilatec.sdk.adapter.fyber;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;

public class RewardFyberAdapter extends RewardBidmad {
    public RewardFyberAdapter(RewardModule rewardModule, AdEntry data, ARPMEntry arpmEntry) {
        super(rewardModule, data, arpmEntry);
    }

    /**
     * Holds the spot created by the latest loadAd. It is replaced on every load and destroyed and
     * nulled by onDestroy.
     */
    private InneractiveAdSpot mRewardSpot;
    /**
     * Set by onAdRewarded and cleared by each load. onAdDismissed reads it to choose between the
     * completed and skipped reports.
     */
    private boolean isRewarded = false;
    /**
     * Set true only by a successful request and cleared before each new request.
     */
    private boolean mRewardAdLoaded = false;

    @Override
    public boolean isLoaded() {
        // Readiness comes from the module, not from mRewardAdLoaded.
        return mReward.isLoaded();
    }

    @Override
    public void loadAd() {
        try {
            // Only the child-directed case changes the SDK audience setting. Otherwise it is left
            // as it was.
            if(AdOption.getInstance().isChildDirected())
                InneractiveAdManager.currentAudienceIsAChild();

            LogUtil.write_Log(FyberAdapter.TAG, "currentAudienceIsChild status : "+InneractiveAdManager.isCurrentUserAChild());

            // Initialization runs when the SDK was never initialized, or was initialized with an
            // app id other than this entry's adcode. For example, an earlier load under app id A
            // followed by an entry with adcode B destroys the A setup and initializes B. Matching
            // ids skip both steps.
            if (!InneractiveAdManager.wasInitialized() || !InneractiveAdManager.getAppId().equals(adEntry.getAdcode())) {
                if (InneractiveAdManager.wasInitialized())
                    InneractiveAdManager.destroy();

                // The callback only logs the status. The ad request below is issued right after
                // this call without waiting for it.
                InneractiveAdManager.initialize(mReward.getContext(), adEntry.getAdcode(), new OnFyberMarketplaceInitializedListener() {
                    @Override
                    public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                        LogUtil.write_Log(FyberAdapter.TAG, "Initialise status: " + status.toString());
                    }
                });
            }

            // Each load starts from a fresh spot, so the spot from an earlier load is destroyed
            // rather than reused.
            if (mRewardSpot != null) {
                mRewardSpot.destroy();
                mRewardSpot = null;
            }

            mRewardSpot = InneractiveAdSpotManager.get().createSpot();

            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            controller.setRewardedListener(new InneractiveFullScreenAdRewardedListener() {
                @Override
                public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "onAdRewarded!");

                    isRewarded = true;
                }
            });

            final InneractiveAdRequest request = new InneractiveAdRequest(adEntry.getPubid());
            // The controller is attached before requestAd so its rewarded listener covers this ad.
            // showAd later gets it back through getSelectedUnitController.
            mRewardSpot.addUnitController(controller);
            // Cleared before the request so the flags only reflect the outcome of this request.
            mRewardAdLoaded = false;
            isRewarded = false;
            mRewardSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
                @Override
                public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                    LogUtil.write_Log(FyberAdapter.TAG, "Reward loaded successfully!");

                    mRewardAdLoaded = true;
                    // The module receives this adapter's tag as the success code before it is told
                    // the entry loaded.
                    mReward.nSuccesCode = FyberAdapter.TAG;
                    mReward.loadAd(adEntry);
                }

                @Override
                public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode error) {
                    LogUtil.write_Log(FyberAdapter.TAG, "Failed loading Reward with error: " + error);
                    new BMAdError(301).printMsg(FyberAdapter.TAG, String.valueOf(error));
                    // NO_FILL is reported as no-fill. Every other error code is reported as a
                    // plain failure.
                    if(error == InneractiveErrorCode.NO_FILL)
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                    else
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            });
            mRewardSpot.requestAd(request);
        } catch (Exception e) {
            // Any exception during setup or the request, including from initialization, is logged
            // as error 300 and reported as a plain failure, never as no-fill.
            new BMAdError(300).printMsg(FyberAdapter.TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes a second onDestroy do nothing and turns a later showAd into a
        // no-op.
        if (mRewardSpot != null) {
            mRewardSpot.destroy();
            mRewardSpot = null;
        }
    }

    @Override
    public void showAd() {
        // With no spot (never loaded, or destroyed), nothing is shown and no failure is reported.
        if (mRewardSpot != null) {
            // The cast matches the InneractiveFullscreenUnitController added to the spot in
            // loadAd.
            final InneractiveFullscreenUnitController selectedContent = (InneractiveFullscreenUnitController) mRewardSpot.getSelectedUnitController();
            selectedContent.setEventsListener(listener);

            final InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
            // The video listener only logs. Reward and dismissal reporting come from the other
            // listeners.
            videoContentController.setEventsListener(new VideoContentListener() {
                @Override
                public void onProgress(int totalDurationMillis, int positionMillis) {
                    LogUtil.write_Log(FyberAdapter.TAG, "videoContentController: Got video content progress: total time = " + totalDurationMillis + " position = " + positionMillis);
                }

                @Override
                public void onCompleted() {
                    LogUtil.write_Log(FyberAdapter.TAG, "videoContentController: Got video content completed event");
                }

                @Override
                public void onPlayerError() {
                    LogUtil.write_Log(FyberAdapter.TAG, "videoContentController: Got video content player error event");
                }

            });

            videoContentController.setOverlayOutside(false);   // Do not overlay over edges of video
            selectedContent.addContentController(videoContentController);
            // The ad is shown in the activity the module reports as current.
            selectedContent.show(mReward.getCurrentActivity());
        }
    }

    /**
     * Shared by every show. Impression maps to showAd, click to loadClicked, display error to
     * showFailed, and dismissal to completed or skipped followed by closed. The remaining events
     * only log.
     */
    InneractiveFullscreenAdEventsListener listener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdImpression");

            mReward.showAd(adEntry);
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdClicked");

            mReward.loadClicked(adEntry);
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdWillOpenExternalApp");
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdEnteredErrorState");
            try {
                // A null display error falls back to the message of BMAdError 140.
                String errorMessage = adDisplayError != null ? adDisplayError.getMessage() : new BMAdError(140).getMsg();
                mReward.showFailed(errorMessage, adEntry);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdWillCloseInternalBrowser");
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            LogUtil.write_Log(FyberAdapter.TAG, "onAdDismissed");

            // A user who closes the video before onAdRewarded fires gets loadSkipped. loadClosed
            // follows in both cases.
            if (isRewarded )
                mReward.loadCompleted(adEntry);
            else
                mReward.loadSkipped(adEntry);

            mReward.loadClosed(adEntry);
        }
    };
}
