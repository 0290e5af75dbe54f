package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK: a native ad, whose every load succeeds on the main looper.
 */
public class NativeAd {

    public static void load(Context context, AdRequest request, final AdLoadCallback<NativeAd> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new NativeAd());
            }
        });
    }

    public String getHeadline() {
        return "Advertisement";
    }
}
