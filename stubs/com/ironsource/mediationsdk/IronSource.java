/* Stand-in for the IronSource mediation SDK (not served here): no ad network behind it; see IronSource. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Ad network stand-in. Nothing loads before init; after it an interstitial load becomes ready, a shown
 * interstitial opens, succeeds and closes; a rewarded video is available and a shown one opens, rewards
 * and closes; a banner loads. Callbacks come later on the main thread, as a network's would.
 */
public class IronSource {

    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static final String TAG = "IronSource";
    private static final int ERROR_NOT_INITIATED = 508;

    /** Tests only: false makes the viewer close a rewarded video before its end. */
    public static boolean testWatchToEnd = true;

    private static String appKey;
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.i(TAG, "setAdaptersDebug " + enabled);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /** This device's Android ID. */
    public static String getAdvertiserId(Context context) {
        // The SDK gives the advertising ID here, not the Android ID.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key; // no key: not initiated
        interstitialReady = false;
        Log.i(TAG, "init " + key + " " + java.util.Arrays.toString(units));
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    //=============================== interstitial
    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (appKey == null) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NOT_INITIATED, "not initiated"));
            } else {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        post(() -> {
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no ad to show"));
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    //=============================== rewarded video
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Here availability means only that a key was given. The SDK answers from loaded ads and
     * reports changes through onRewardedVideoAvailabilityChanged, which this stub never calls.
     */
    public static boolean isRewardedVideoAvailable() {
        return appKey != null;
    }

    /**
     * This stub plays without checking availability, so even before init the listener sees an open
     * and a close. The SDK would call onRewardedVideoAdShowFailed instead.
     */
    public static void showRewardedVideo() {
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            if (testWatchToEnd) {
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            }
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    //=============================== banner
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placement) {
        post(() -> {
            BannerListener listener = banner.getBannerListener();
            if (banner.isDestroyed()) {
                return;
            } else if (appKey == null) {
                listener.onBannerAdLoadFailed(new IronSourceError(ERROR_NOT_INITIATED, "not initiated"));
            } else {
                listener.onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
        banner.destroyed = true;
    }
}
