package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/**
 * Stand-in for the Google Mobile Ads SDK: the ad shown when the app opens.
 */
public class AppOpenAd extends FullScreenAd {

    public static void load(Context context, AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        deliver(new AppOpenAd(), callback);
    }
}
