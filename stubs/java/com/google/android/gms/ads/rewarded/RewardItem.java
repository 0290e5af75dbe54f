package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK: the reward a video has earned.
 */
public class RewardItem {

    private final String type;

    public RewardItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
