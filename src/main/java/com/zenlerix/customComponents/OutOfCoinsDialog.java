/*
 * A dialog opened from GameActivity that offers two ways to earn coins: a reward video started
 * through the activity, and a daily reward in the footer. In onStart and onStop it passes itself
 * to the TelvoZa singleton as a DRObserver. Its onTimeTick and onTimeFinish callbacks then update
 * the countdown text and the footer background. Collecting the daily reward adds the configured
 * coin amount to the COINS_EARNED preference and plays a sound. Building the views also changes
 * two fields on the activity.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.zenlerix.GameActivity;
import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;

public class OutOfCoinsDialog extends Dialog implements DRObserver {
    /**
     * Used to start the reward video, set activity fields and read resources; it is kept apart
     * from the context passed to the Dialog constructor.
     */
    GameActivity mPlayActivity;
    private LinearLayout footer;

    private TextView videoRewardCoinsTextView;
    private AutoResizeTextView timeLeft, coinsForDailyReward;
    private ImageView back;
    private RelativeLayout watchVideoContainer;

    private boolean videoAlreadySeen = false;

    /**
     * Must run after setContentView, because Dialog.findViewById searches the content view that
     * was set.
     */
    private void findViews() {
        footer = findViewById(R.id.footer);
        timeLeft = findViewById(R.id.timeLeft);
        coinsForDailyReward = findViewById(R.id.coinsForDailyReward);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        watchVideoContainer = findViewById(R.id.watchVideoContainer);
        watchVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayActivity.showRewardVideo();
            }
        });
        // Sets the pause flag and adds one to factor on the activity each time findViews runs,
        // which is once per onCreate of this dialog.
        mPlayActivity.usePauseOnCurrentQuestion = true;
        mPlayActivity.factor += 1;
        videoRewardCoinsTextView = findViewById(R.id.videoRewardCoinsTextView);
        videoRewardCoinsTextView.setTypeface(HomeActivity.typeface);
        videoRewardCoinsTextView.setTextColor(ContextCompat.getColor(mPlayActivity, R.color.coinsQuizzColor));
        // String.valueOf is needed because setText(int) would treat the number as a string
        // resource ID.
        videoRewardCoinsTextView.setText(String.valueOf(getContext().getResources().getInteger(R.integer.watchVideo)));
    }
    public OutOfCoinsDialog(@NonNull Context context, GameActivity activity) {
        super(context, R.style.AnimatingDialog);
        this.mPlayActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_out_of_coins);
        findViews();
        coinsForDailyReward.setText(String.valueOf(getContext().getResources().getInteger(R.integer.dailyRewardCoins)));

        timeLeft.setTypeface(HomeActivity.typeface);
        coinsForDailyReward.setTypeface(HomeActivity.typeface);

        // If the reward is available when the dialog is created, the footer shows the collect
        // image and the countdown is hidden. Otherwise the layout's defaults stay until a tick
        // arrives.
        if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
            int id = getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName());
            footer.setBackgroundResource(id);
            timeLeft.setVisibility(View.GONE);
        }

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is checked again on each tap, so taps while the reward is
                // unavailable do nothing.
                if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
                    // dailyRewardTime is multiplied by 1000 before it is passed on, so a value of
                    // 60 becomes 60000.
                    TelvoZa.getInstance().rewardCollected(getContext(), mPlayActivity.getResources().getInteger(R.integer.dailyRewardTime) * 1000);
                    int id = getContext().getResources().getIdentifier("daily_reward", "drawable", getContext().getPackageName());
                    footer.setBackgroundResource(id);
                    // Read-modify-write with a default of 0: with 40 stored and a reward of 25,
                    // COINS_EARNED becomes 65.
                    int coins = PreferencesManager.getInstance(getContext()).getIntValue(PreferencesManager.COINS_EARNED, 0);
                    int value = getContext().getResources().getInteger(R.integer.dailyRewardCoins);
                    PreferencesManager.getInstance(getContext()).setIntValue(PreferencesManager.COINS_EARNED, coins + value);
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_coins);
                }
            }
        });

    }

    @Override
    public void onTimeTick(long time) {
        // Each tick shows the formatted time and makes the countdown visible again, undoing the
        // GONE set at creation or on finish.
        timeLeft.setText(HomeActivity.convertMini(time));
        timeLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeFinish() {
        // When the countdown ends, the dialog returns to the same state it shows when the reward
        // is available at creation.
        int id = getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName());
        footer.setBackgroundResource(id);
        timeLeft.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        // The dialog passes itself to TelvoZa before the superclass start runs.
        TelvoZa.getInstance().onResume(OutOfCoinsDialog.this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TelvoZa.getInstance().onStop(OutOfCoinsDialog.this);
        super.onStop();
    }
}
