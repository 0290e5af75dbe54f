package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Stand-in for the Google Mobile Ads SDK: a reward video, watched to its end as soon as it is shown.
 */
public class RewardedAd extends FullScreenAd {

    public static void load(Context context, AdRequest request, AdLoadCallback<RewardedAd> callback) {
        deliver(new RewardedAd(), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem("coins"));
        show(activity);
    }
}
