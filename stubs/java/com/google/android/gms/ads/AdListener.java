package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: told when a banner has loaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
