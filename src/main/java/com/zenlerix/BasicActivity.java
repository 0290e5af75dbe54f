/*
 * Loads ads with AdsHelper's shared request and hands each loaded one to a hook method that
 * subclasses override; the hooks do nothing here. Banner and native ads go straight to
 * onBannerLoaded and onNativeLoaded. Interstitials wait in a map under the caller's id, and a
 * reward video waits in a field, until a show call takes them out. App-open ads are shown as soon
 * as they load. A show call finds an ad only if a matching load finished earlier; otherwise it
 * does nothing.
 */
package com.zenlerix;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zenlerix.helpers.AdsHelper;

import java.util.HashMap;

/**
 * Base of the app's activities: loads and shows the ads, and tells the activity through its callbacks
 */
public class BasicActivity extends Activity {

    /**
     * A second load under the same id replaces the earlier ad; an entry leaves the map when it is
     * shown.
     */
    private final HashMap<String, InterstitialAd> interstitials = new HashMap<>();
    /**
     * The one ready reward video, or null while none has loaded and right after one is shown.
     */
    private RewardedAd rewardedAd;

    public void initBanner() {
        // The view is not attached anywhere here; after it loads, onBannerLoaded receives it and
        // the subclass decides where it goes.
        final AdView adView = new AdView(this);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onBannerLoaded(adView);
            }
        });
        adView.loadAd(AdsHelper.adRequest);
    }

    public void initNative() {
        NativeAd.load(this, AdsHelper.adRequest, new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                onNativeLoaded(nativeAd);
            }
        });
    }

    /**
     * shows the app-open ad; the loading overlay goes away when it closes or fails to load
     */
    public void initAppOpen(final Activity activity) {
        AppOpenAd.load(activity, AdsHelper.adRequest, new AdLoadCallback<AppOpenAd>() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                // Both the close path and the failure path stop AdsHelper's loader, so the overlay
                // goes away whether or not an ad appears. The ad is shown from the load callback,
                // so the activity passed in must still be on screen by then.
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdsHelper.getInstance().stopLoader();
                    }
                });
                appOpenAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(String message) {
                AdsHelper.getInstance().stopLoader();
            }
        });
    }

    public void loadInterstitial(Activity activity, final String id) {
        InterstitialAd.load(activity, AdsHelper.adRequest, new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitials.put(id, interstitialAd);
            }
        });
    }

    /**
     * @return true when an ad was shown; onInterstitialClosed(id) follows when it closes
     */
    public boolean showInterstitialForAction(Activity activity, final String id) {
        // Uses remove rather than get, so each loaded ad shows only once. For example,
        // loadInterstitial for "level", then two show calls for "level", gives true and then false
        // until another load fills the id again.
        InterstitialAd interstitialAd = interstitials.remove(id);
        if (interstitialAd == null) {
            return false;
        }
        // The callback keeps the caller's id, so onInterstitialClosed reports which action's ad
        // closed.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onInterstitialClosed(id);
            }
        });
        interstitialAd.show(activity);
        return true;
    }

    public void loadRewardVideo(Activity activity) {
        RewardedAd.load(activity, AdsHelper.adRequest, new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }
        });
    }

    public void showRewardVideo(Activity activity) {
        // When no video has loaded, nothing happens and the caller is not told.
        if (rewardedAd != null) {
            RewardedAd ad = rewardedAd;
            // The field is cleared before showing so a second call cannot show the same ad again.
            // The load below refills it once the next video loads.
            rewardedAd = null;
            ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Only the reward's type string reaches the subclass, not its amount.
                    onRewardVideoCompleted(rewardItem.getType());
                }
            });
            loadRewardVideo(activity);
        }
    }

    /**
     * The returned view is not attached; the caller places it, as PauseDialog does with
     * showHeadline true.
     */
    public View populateUnifiedNativeAdView(NativeAd nativeAd, boolean showHeadline) {
        NativeAdView adView = new NativeAdView(this);
        if (showHeadline) {
            TextView headline = new TextView(this);
            headline.setText(nativeAd.getHeadline());
            adView.addView(headline);
        }
        adView.setNativeAd(nativeAd);
        return adView;
    }

    public void onBannerLoaded(AdView adView) {
    }

    public void onNativeLoaded(NativeAd nativeAd) {
    }

    public void onInterstitialClosed(String id) {
    }

    /**
     * Package-private, so only subclasses in com.zenlerix can override it.
     */
    void onRewardVideoCompleted(String rewardName) {
    }
}
