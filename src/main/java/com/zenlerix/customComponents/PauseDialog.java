/*
 * Builds a pause dialog with a resume button and a home button. Each button plays the click sound,
 * stores the choice in type and dismisses, so code listening for the dismiss can read type to
 * decide what to do. onNativeLoaded puts a native ad view, built by the given activity, into the
 * dialog's ad slot. It relies on onCreate having run, since the slot is looked up there.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.zenlerix.BasicActivity;
import com.zenlerix.GameActivity;
import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.SoundManager;

public class PauseDialog extends Dialog {
    // 1 when the player goes home, anything else resumes the game
    public int type;
    private RelativeLayout nativeAd;

    private void findViews() {
        nativeAd = findViewById(R.id.nativeAd);
        TextView resumeBtn = findViewById(R.id.resumeBtn);
        TextView homeBtn = findViewById(R.id.homeBtn);
        resumeBtn.setTypeface(HomeActivity.typeface);
        homeBtn.setTypeface(HomeActivity.typeface);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                // type is set before dismiss so any dismiss listener already sees the choice.
                type = 0;
                dismiss();
            }
        });
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                type = 1;
                dismiss();
            }
        });
    }

    public PauseDialog(@NonNull Context context, GameActivity activity) {
        super(context, R.style.AnimatingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pause);
        findViews();
    }

    public void onNativeLoaded(NativeAd ad, Activity activity) {
        // Clears the previous ad so repeated loads replace it instead of stacking.
        nativeAd.removeAllViews();
        // The cast throws ClassCastException unless the activity extends BasicActivity.
        nativeAd.addView(((BasicActivity) activity).populateUnifiedNativeAdView(ad, true));
    }
}
