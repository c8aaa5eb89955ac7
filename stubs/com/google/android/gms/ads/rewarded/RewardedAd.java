/**
 * Stand-in for AdMob's RewardedAd: a non-empty unit id always loads (10 "coins"), an empty one
 * fails with error 1 (invalid request). Load results arrive later on the main looper; show runs
 * open, reward and close at once and uses the ad up.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    /** Load error for a missing or empty unit id. */
    private static final int ERROR_INVALID_REQUEST = 1;
    /** Show error when no ad is loaded. */
    private static final int ERROR_NOT_READY = 0;

    private final String adUnitId;
    private RewardItem rewardItem;
    private boolean loaded;
    private ServerSideVerificationOptions serverSideVerificationOptions;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onRewardedAdFailedToLoad(ERROR_INVALID_REQUEST);
                    return;
                }
                rewardItem = new RewardItem("coins", 10);
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Null until a load has succeeded. */
    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        serverSideVerificationOptions = options;
    }

    /** Null unless set. */
    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return serverSideVerificationOptions;
    }

    /** Calls opened, earned reward and closed in order, or failed-to-show if not loaded. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_NOT_READY);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(rewardItem);
        callback.onRewardedAdClosed();
    }
}
