// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): a rewarded ad.
// A load completes at once, or fails while a test's own call to setFailLoad asks; a show opens
// the ad and closes it unpaid, with no reward. Only a test's own call to setRewardOnShow makes a
// show earn the reward first.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    private static boolean rewardOnShow = false;
    private static boolean failLoad = false;
    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** For tests only. */
    public static void setRewardOnShow(boolean reward) {
        rewardOnShow = reward;
    }

    /** For tests only: no network or no fill. */
    public static void setFailLoad(boolean fail) {
        failLoad = fail;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (failLoad) {
            callback.onRewardedAdFailedToLoad(new LoadAdError());
            return;
        }
        loaded = true;
        callback.onRewardedAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    // An ad is shown once.
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        callback.onRewardedAdOpened();
        if (rewardOnShow)
            callback.onUserEarnedReward(new RewardItem() {
            });
        callback.onRewardedAdClosed();
    }
}
