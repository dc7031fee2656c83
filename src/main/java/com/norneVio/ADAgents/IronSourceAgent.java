/*
 * Connects the ironSource mediation SDK to the BaseADAgent contract for interstitials, a bottom
 * banner and rewarded video; offer wall and splash calls do nothing. init reports ready at once,
 * and loadAdSource starts the SDK, then repeats any interstitial or video load whose param was
 * stored earlier. Load calls store their ADParam in fields so SDK callbacks, reloads and retries
 * reuse it, while open calls store a separate param that the show, click and close callbacks
 * report against. The flags canLoadPlaque, canLoadVideo and canAddBanner gate repeated loads and
 * late banner attachment. Handlers delay the interstitial show, retry video availability and
 * refresh the banner.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.libVigame.VigameLog;

import java.io.File;

public class IronSourceAgent extends BaseADAgent {

    private String TAG = "IronSourceAgent";

    //====================================================================interstitial
    private ADParam loadPlaqueParam;
    /**
     * Cleared when an interstitial becomes ready and set again on load failure, show failure or
     * close, so loadIntersitial does not re-request while one is already waiting to be shown.
     */
    private boolean canLoadPlaque = true;
    /**
     * Full-screen placeholder shown just before the interstitial; it is cancelled when the ad
     * opens, when showing fails, or when the user taps it.
     */
    private Dialog dialog;

    private Handler openPlaqueHandler = new Handler();
    private ADParam plaqueOpenParam;
    /**
     * Posted with zero delay from openIntersitial, so showInterstitial runs on a later pass of the
     * handler's looper, after dialog.show() has returned.
     */
    private Runnable openPlaqueRunnable = new Runnable() {
        @Override
        public void run() {
            VigameLog.i(TAG, "showInterstitial");
            IronSource.showInterstitial();
        }
    };

    //================================================================================banner
    private ADParam bannerParam;
    private Handler handler = new Handler();
    /**
     * Runs openBanner again with the last opened param; openBanner posts this 30 s ahead and
     * closeBanner removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (bannerParam != null) {
                openBanner(bannerParam);
            }
        }
    };
    private FrameLayout bannerContainer;
    /**
     * Set to false by closeBanner so a banner whose load finishes after the close is not attached
     * to the container.
     */
    private boolean canAddBanner = true;
    private IronSourceBannerLayout bannerView;

    @Override
    public String getAgentName() {
        return "irons";
    }

    @Override
    public boolean init(Activity activity) {
        // The agent reports itself initialised here; the SDK itself is only started in
        // loadAdSource.
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam asp) {
        // The source's app id is passed to the SDK as its app key.
        String appKey = asp.getAppId();
        // A marker file on external storage switches to integration validation with a test app key
        File file = new File(Environment.getExternalStorageDirectory(), "TestIronSource.xml");
        if (file.exists()) {
            IntegrationHelper.validateIntegration(mActivity);
            appKey = "YOUR_IRONSOURCE_APP_KEY";
        }
        IronSource.setAdaptersDebug(true);
        // The advertiser id of the device is also used as the SDK user id.
        IronSource.setUserId(IronSource.getAdvertiserId(mActivity));
        IronSource.init(mActivity, appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        VigameLog.i(TAG, "inited");

        // A load requested before this point only stored its param, so it is issued again now that
        // the SDK is started.
        if (loadPlaqueParam != null) {
            loadIntersitial(loadPlaqueParam);
        }
        if (videoLoadParam != null) {
            loadVideo(videoLoadParam);
        }

    }

    //===================================================================interstitial
    @Override
    public void loadIntersitial(final ADParam adParam) {
        // Stored even when loading is blocked, so the close callback and loadAdSource can reload
        // with it later.
        loadPlaqueParam = adParam;
        VigameLog.i(TAG, "load plaque,id=" + adParam.getId());
        if (canLoadPlaque) {
            // The SDK holds one interstitial listener, and each allowed load replaces it, so the
            // callbacks below refer to the adParam of the latest load.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    adParam.setStatusLoadSuccess();
                    VigameLog.i(TAG, "plaque load success,id=" + adParam.getId());
                    ADManager.getInstance().onADTJ(adParam, 0, 1);
                    canLoadPlaque = false;
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    VigameLog.e(TAG, "load plaque fail,id=" + adParam.getId() + ",error=" + error.getErrorMessage());
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    canLoadPlaque = true;
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    if (plaqueOpenParam != null) {
                        plaqueOpenParam.openSuccess();
                        VigameLog.i(TAG, "plaque show success,id=" + plaqueOpenParam.getId());
                        // Show, click and close statistics use the load-time adParam held by this
                        // listener, while status changes go to plaqueOpenParam.
                        ADManager.getInstance().onADTJ(adParam, 1, 1);
                    }
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    if (plaqueOpenParam != null) {
                        plaqueOpenParam.openFail();
                        VigameLog.e(TAG, "plaque show fail,id=" + plaqueOpenParam.getId() + ",error=" + error.getErrorMessage());
                    }
                    // The dialog is cancelled on the UI thread because this callback is not
                    // assumed to arrive there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    });
                    canLoadPlaque = true;
                }

                @Override
                public void onInterstitialAdClicked() {
                    if (plaqueOpenParam != null) {
                        plaqueOpenParam.onClicked();
                        VigameLog.i(TAG, "plaque clicked,id=" + plaqueOpenParam.getId());
                        ADManager.getInstance().onADTJ(adParam, 2, 1);
                    }
                }

                @Override
                public void onInterstitialAdOpened() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    });
                }

                @Override
                public void onInterstitialAdClosed() {
                    if (plaqueOpenParam != null) {
                        plaqueOpenParam.setStatusClosed();
                        VigameLog.i(TAG, "plaque closed,id=" + plaqueOpenParam.getId());
                        loadIntersitial(loadPlaqueParam);
                    }
                    // Loading is re-enabled before the next interstitial is requested with the
                    // stored load param.
                    canLoadPlaque = true;
                    loadIntersitial(loadPlaqueParam);
                }
            });
            IronSource.loadInterstitial();
        } else {
            VigameLog.i(TAG, "Can not load plaque.");
        }

    }

    @Override
    public void openIntersitial(ADParam adParam) {
        // Kept for the listener callbacks that report show, click and close results.
        plaqueOpenParam = adParam;
        if (IronSource.isInterstitialReady()) {
            // The placeholder layout is sized to the full display in pixels and dismisses itself
            // on tap.
            View layout = mActivity.getLayoutInflater().inflate(R.layout.pre_plaque, null);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            });
            dialog = new Dialog(mActivity, R.style.GoogleNativeDialog);
            int windowWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int windowHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
            dialog.setContentView(layout, new ViewGroup.LayoutParams(windowWidth, windowHeight));
            dialog.show();
            VigameLog.i(TAG, "Interstitial is ready");
            openPlaqueHandler.postDelayed(openPlaqueRunnable, 0);
        } else {
            // With no interstitial ready the open fails at once, and any dialog left from an
            // earlier open is cancelled.
            plaqueOpenParam.openFail();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    //=====================================================================banner
    @Override
    public void loadBanner(final ADParam adParam) {
        // The container is created once, added over the activity content and anchored
        // bottom-centre; later loads reuse it.
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            mActivity.addContentView(bannerContainer, bannerParams);
        }
        // Load is reported as successful without an SDK request; the real request happens in
        // openBanner.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adParam) {
        VigameLog.i(TAG, "openBanner");
        bannerParam = adParam;
        // Reschedules this same method 30 s later with the same param, so the banner is re-created
        // and reloaded every 30 s until closeBanner removes the callback. Each run builds a new
        // banner view. Only one refresh is pending at a time.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 30000);
        // A new open lifts the block set by closeBanner.
        canAddBanner = true;
        // Requests a 320x50 banner; the previous one is destroyed first.
        if (bannerView != null) {
            // The previous banner is destroyed before a new one is created, so each refresh holds
            // one SDK banner.
            IronSource.destroyBanner(bannerView);
        }
        bannerView = IronSource.createBanner(mActivity, new ISBannerSize(320, 50));
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                VigameLog.i(TAG, "Banner load success");
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                if (bannerContainer != null && canAddBanner) {
                    // The banner is detached from any earlier parent first, because a view that
                    // already has a parent cannot be added again.
                    bannerContainer.removeAllViews();
                    ViewGroup vg = (ViewGroup) bannerView.getParent();
                    if (vg != null) {
                        vg.removeView(bannerView);
                    }
                    bannerContainer.addView(bannerView, bannerParams);

                    // If the banner ended up in the upper half, re-add it pinned to the bottom
                    int[] location = new int[2];
                    bannerView.getLocationInWindow(location);
                    WindowManager wm = mActivity.getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int height = outMetrics.heightPixels;
                    int y = location[1];
                    // Example: with a display 1920 px high, a y of 900 is below 960, so the banner
                    // is re-added with a fixed 52 dp height and bottom gravity.
                    if (y < height / 2) {
                        bannerContainer.removeAllViews();
                        ViewGroup vg1 = (ViewGroup) bannerView.getParent();
                        if (vg1 != null) {
                            vg1.removeView(bannerView);
                        }
                        bannerParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                dip2px52());
                        bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        bannerContainer.addView(bannerView, bannerParams);
                    }
                    adParam.openSuccess();
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                    VigameLog.i(TAG, "Banner open success");
                } else {
                    VigameLog.i(TAG, "Banner open failed");
                }
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                VigameLog.e(TAG, "Banner load failed,errorCode=" + error.getErrorCode() + ",Msg=" + error.getErrorMessage());
                // Only the failure is reported; the 30 s refresh scheduled in openBanner creates
                // and loads a new banner.
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onBannerAdClicked() {
                VigameLog.i(TAG, "Banner clicked");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }

            @Override
            public void onBannerAdScreenPresented() {
                VigameLog.i(TAG, "Banner Presented");
            }

            @Override
            public void onBannerAdScreenDismissed() {
                adParam.setStatusClosed();
                VigameLog.i(TAG, "Banner onBannerAdScreenDismissed");
            }

            @Override
            public void onBannerAdLeftApplication() {
                adParam.setStatusClosed();
            }
        });
        // The ad param's code is passed to the SDK as the banner placement name.
        IronSource.loadBanner(bannerView, adParam.getCode());
    }

    @Override
    public void closeBanner(ADParam adParam) {
        // The pending refresh is cancelled first so it cannot reopen the banner after the close.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (bannerContainer != null && bannerView != null) {
            // Blocks a load callback that is still in flight from attaching the banner again.
            canAddBanner = false;
            VigameLog.i(TAG, "closeBanner");
            adParam.setStatusClosed();
            ViewGroup vg = (ViewGroup) bannerView.getParent();
            if (vg != null) {
                vg.removeView(bannerView);
            }
            IronSource.destroyBanner(bannerView);
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Converts 52 dp to pixels, rounding half up. Example: density 2.75 gives 52 × 2.75 = 143, and
     * adding 0.5 truncates to 143; density 1.5 gives 78.5, which truncates to 78.
     */
    private int dip2px52() {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (52.0f * scale + 0.5f);
    }

    //=======================================================================video
    private ADParam videoLoadParam;
    private ADParam videoOpenParam;
    /**
     * Cleared once a video is available, so later loadVideo calls return early until the ad
     * closes.
     */
    private boolean canLoadVideo = true;
    /**
     * Set by the reward callback and read on close to decide success or failure.
     */
    private boolean videoComplete = false;

    private Handler mHandler = new Handler();
    private Runnable videoRunnable = new Runnable() {
        @Override
        public void run() {
            loadVideo(videoLoadParam);
        }
    };
    /**
     * Sends no load request to the SDK; it checks whether a rewarded video is available. If not,
     * it reports failure and runs again every 5 s until one is available, then blocks further
     * checks.
     */
    @Override
    public void loadVideo(final ADParam adParam) {
        videoLoadParam = adParam;
        VigameLog.i(TAG, "loadVideo,id=" + adParam.getId());
        if (!canLoadVideo) {
            return;
        }
        if (IronSource.isRewardedVideoAvailable()) {
            videoLoadParam.setStatusLoadSuccess();
            ADManager.getInstance().onADTJ(videoLoadParam, 0, 1);
            VigameLog.i(TAG, "load video success,id=" + videoLoadParam.getId());
            canLoadVideo = false;
        } else {
            VigameLog.e(TAG, "load video fail,id=" + videoLoadParam.getId());
            videoLoadParam.setStatusLoadFail();
            canLoadVideo = true;
            ADManager.getInstance().onADTJ(videoLoadParam, 0, 0);
            // Removing the pending retry first keeps at most one 5 s retry queued.
            mHandler.removeCallbacks(videoRunnable);
            mHandler.postDelayed(videoRunnable, 5000);
        }
        // The listener is replaced on every call that passes the canLoadVideo check, including
        // failed checks.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
                VigameLog.i(TAG, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                videoComplete = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                VigameLog.e(TAG, "id=" + videoOpenParam.getId() + "video open error :" + error.getErrorMessage());
                if (videoOpenParam != null) {
                    videoOpenParam.openFail();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (videoOpenParam != null) {
                    // The open succeeds only if the reward callback fired before the close; the
                    // flag is reset for the next video.
                    if (videoComplete) {
                        videoOpenParam.openSuccess();
                        ADManager.getInstance().onADTJ(videoOpenParam, 1, 1);
                        videoComplete = false;
                        VigameLog.i(TAG, "Video close and rewarded,id=" + videoOpenParam.getId());
                    } else {
                        videoOpenParam.openFail();
                        VigameLog.e(TAG, "Video close with not completed,id=" + videoOpenParam.getId());
                    }
                    videoOpenParam.setStatusClosed();
                }
                // Loading is re-enabled so the next availability check runs with the stored load
                // param.
                canLoadVideo = true;
                loadVideo(videoLoadParam);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (videoOpenParam != null) {
                    videoOpenParam.onClicked();
                    VigameLog.i(TAG, "Video clicked,id=" + videoOpenParam.getId());
                    ADManager.getInstance().onADTJ(videoOpenParam, 2, 1);
                }
            }
        });
    }

    @Override
    public void openVideo(final ADParam adParam) {
        // Stored for the show-failure, click and close callbacks.
        videoOpenParam = adParam;
        VigameLog.i(TAG, "openVideo,id=" + adParam.getId());
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            adParam.openFail();
            VigameLog.i(TAG, "Video open fail,video is not ready");
        }

    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void loadSplash(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The activity lifecycle is forwarded to the SDK.
        IronSource.onResume(mActivity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        IronSource.onPause(mActivity);
    }


}
