package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: told when a full-screen or native ad has loaded or failed.
 */
public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(String message) {
    }
}
