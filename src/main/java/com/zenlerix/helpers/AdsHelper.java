/*
 * Shows a full-screen loading overlay on top of the activity's layout, fills a horizontal progress
 * bar over ten seconds, then hides the overlay. The first instance constructed stores itself in a
 * static field and starts the overlay. Later constructions return at once, so getInstance keeps
 * returning that first object. startLoading builds the views through showLoading and starts a
 * timer whose ticks advance the bar. The overlay is hidden either when the timer finishes or by an
 * earlier stopLoader call, and the static isLoaderLoading flag stays true until then.
 */
package com.zenlerix.helpers;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.zenlerix.R;

public class AdsHelper {
    private String TAG = getClass().getSimpleName() + "TAG";

    private RelativeLayout relativeLayout;
    private ProgressBar progressBar;

    private int progress;

    public static AdRequest adRequest = new AdRequest.Builder().build();
    public static Boolean isLoaderLoading = false;

    private CountDownTimer countDownTimer;

    private static AdsHelper instance;
    public static AdsHelper getInstance(){
        return instance;
    }
    public AdsHelper(Activity activity) {
        // Only the first construction registers itself and shows the loader.
        if (instance != null) {
            return;
        }

        instance = this;
        this.startLoading(activity);
    }

    private void showLoading(final Activity activity) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(layoutParams);

        // Passing null to setOnClickListener still marks a View clickable, so the overlay consumes
        // taps that would otherwise reach the app's views underneath.
        relativeLayout.setOnClickListener(null);
        relativeLayout.setOnTouchListener(null);

        final ImageView gifImageView = new ImageView(activity);
        gifImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setOnClickListener(null);
        gifImageView.setOnTouchListener(null);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bar sits 50 pixels above the bottom edge and spans the full width, less 30 pixels of
        // padding on each side.
        params2.setMargins(0, 0, 0, 50);
        progressBar.setLayoutParams(params2);
        progressBar.setPadding(30,0,30, 0);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));
        progressBar.setOnClickListener(null);
        progressBar.setOnTouchListener(null);

        relativeLayout.addView(gifImageView);
        relativeLayout.addView(progressBar);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The overlay is appended to the root of the activity's own layout. The cast requires that
        // root to be a ViewGroup.
        ViewGroup user_view = (ViewGroup) contentView.getChildAt(0);
        user_view.addView(relativeLayout);

        // Use the splash image if the app provides one, otherwise a plain background color
        if(activity != null && activity.getResources().getIdentifier("loading_splash", "drawable",  activity.getPackageName()) != 0 ) {
            gifImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.loading_splash));
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gifImageView.setBackgroundColor(activity.getColor(R.color.loader_screen_color));
            } else {
                gifImageView.setBackgroundColor(activity.getResources().getColor(R.color.loader_screen_color));
            }
        }

    }

    public void startLoading(final Activity activity) {
        Log.i(TAG, "startLoading");
        // A failure while building the overlay is only logged, and the timer below still starts.
        try {
            showLoading(activity);
        }
        catch (Exception ex) {
            Log.i(TAG, "Error loader");
        }

        progress = 0;

        isLoaderLoading = true;

        // Ten seconds with a tick every 100 ms gives about 100 ticks, so the post-incremented
        // progress climbs by one from 0 toward the bar's maximum of 100.
        countDownTimer = new CountDownTimer(10000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress(progress++);
            }

            @Override
            public void onFinish() {
                if (relativeLayout != null) {
                    progressBar.setProgress(100);
                    relativeLayout.setOnClickListener(null);
                    relativeLayout.setOnTouchListener(null);
                    relativeLayout.setVisibility(View.GONE);

                    progress = 0;

                    isLoaderLoading = false;
                }
            }
        }.start();
    }

    /**
     * Ends loading early. Cancelling the timer stops onFinish from running, so this method does
     * the same hiding itself, and it does nothing if the overlay was never built.
     */
    public void stopLoader() {
        if (relativeLayout != null) {
            countDownTimer.cancel();
            progressBar.setProgress(100);
            relativeLayout.setOnClickListener(null);
            relativeLayout.setOnTouchListener(null);
            relativeLayout.setVisibility(View.GONE);
            isLoaderLoading = false;
        }
    }

}
