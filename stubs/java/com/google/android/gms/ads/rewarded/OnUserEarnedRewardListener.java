package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK: told when a reward video has earned its reward.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
