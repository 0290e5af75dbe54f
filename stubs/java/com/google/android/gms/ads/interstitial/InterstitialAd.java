package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Stand-in for the Google Mobile Ads SDK: an interstitial ad.
 */
public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        deliver(new InterstitialAd(), callback);
    }
}
