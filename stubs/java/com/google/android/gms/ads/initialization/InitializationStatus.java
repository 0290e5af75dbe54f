package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK: the state of its start.
 */
public interface InitializationStatus {
}
