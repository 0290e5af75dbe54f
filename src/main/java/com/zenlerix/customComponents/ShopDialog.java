/*
 * Runs the shop dialog: a reward-video offer, a paid unlock of all questions and a daily-reward
 * footer, all read from resources and the saved coin total. onCreate inflates the layout, wires
 * the views through findViews, then sets the footer to the reward's current state. While the
 * dialog is started it is registered with TelvoZa as a DRObserver, so onTimeTick and onTimeFinish
 * keep the countdown and footer up to date. The footer tap and the unlock both read COINS_EARNED
 * from PreferencesManager and write back a new total.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvoza.helpers.DRObserver;
import com.telvoza.helpers.TelvoZa;
import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.interfaces.RewardInterface;

public class ShopDialog extends Dialog implements DRObserver {
    /**
     * Told after a purchase has unlocked the questions; may stay null, in which case nobody is
     * told.
     */
    private IQuestionsListener myListener;
    /**
     * Asked to play a reward video when the video offer is tapped; while it is null the tap does
     * nothing.
     */
    private RewardInterface rewardInterface;

    private LinearLayout footer;
    private AutoResizeTextView timeLeft, coinsForDailyReward;
    private View unlockQuestionsContainer;

    /**
     * Needs the dialog_shop layout already set, so it only runs from onCreate after
     * setContentView; it fills the footer, timeLeft and coinsForDailyReward fields that onCreate
     * and the timer callbacks use.
     */
    private void findViews() {
        footer = findViewById(R.id.footer);
        timeLeft = findViewById(R.id.timeLeft);
        coinsForDailyReward = findViewById(R.id.coinsForDailyReward);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView videoRewardCoinsTextView = findViewById(R.id.videoRewardCoinsTextView);
        videoRewardCoinsTextView.setTypeface(HomeActivity.typeface);
        videoRewardCoinsTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.shopRewardForVideoColor));
        // Only shows the watchVideo amount; this dialog adds no coins for the video itself.
        videoRewardCoinsTextView.setText(String.valueOf(getContext().getResources().getInteger(R.integer.watchVideo)));
        findViewById(R.id.watchVideoContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardInterface != null) {
                    rewardInterface.showRewardVideo();
                }
            }
        });

        unlockQuestionsContainer = findViewById(R.id.unlockQuestionsContainer);
        TextView coinsNeededTextView = findViewById(R.id.coinsNeededTextView);
        coinsNeededTextView.setTypeface(HomeActivity.typeface);
        coinsNeededTextView.setText(String.valueOf(getContext().getResources().getInteger(R.integer.getMoreQuestions)));
        // The offer is hidden when the buyMoreQuestions flag is off or the questions are already
        // unlocked; its click listener is still set below, but a view that is GONE takes no taps.
        if (!getContext().getResources().getBoolean(R.bool.buyMoreQuestions) || PreferencesManager.getInstance(getContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false)) {
            unlockQuestionsContainer.setVisibility(View.GONE);
        }
        unlockQuestionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockAllQuestions();
            }
        });
    }

    /**
     * No content view exists yet, so the view fields stay null until onCreate runs on the first
     * show.
     */
    public ShopDialog(Activity activity) {
        super(activity, R.style.AnimatingDialog);
    }

    public void setMyListener(IQuestionsListener listener) {
        this.myListener = listener;
    }

    public void setRewardInterface(RewardInterface rewardInterface) {
        this.rewardInterface = rewardInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop);
        findViews();
        coinsForDailyReward.setText(String.valueOf(getContext().getResources().getInteger(R.integer.dailyRewardCoins)));

        timeLeft.setTypeface(HomeActivity.typeface);
        coinsForDailyReward.setTypeface(HomeActivity.typeface);

        // The reward can already be due when the shop opens; then the footer gets the collect
        // image and the countdown is hidden, otherwise both stay as the layout has them until the
        // first tick.
        if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
            footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
            timeLeft.setVisibility(View.GONE);
        }

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability is checked again on every tap, so a second tap after collecting
                // adds nothing; the next wait is passed in milliseconds, e.g. a dailyRewardTime of
                // 86400 seconds gives 86,400,000 ms.
                if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
                    TelvoZa.getInstance().rewardCollected(getContext(), getContext().getResources().getInteger(R.integer.dailyRewardTime) * 1000);
                    footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward", "drawable", getContext().getPackageName()));
                    int coins = PreferencesManager.getInstance(getContext()).getIntValue(PreferencesManager.COINS_EARNED, 0);
                    // Adds dailyRewardCoins to the saved total instead of replacing it, e.g. 100
                    // saved plus a reward of 50 stores 150.
                    PreferencesManager.getInstance(getContext()).setIntValue(PreferencesManager.COINS_EARNED, coins + getContext().getResources().getInteger(R.integer.dailyRewardCoins));
                    SoundManager.getInstance(getContext()).playSounds(R.raw.add_coins);
                }
            }
        });
    }

    /**
     * Buys the unlock when the saved coins reach the getMoreQuestions price, with an exact match
     * counting as enough: 100 coins against a price of 100 leaves 0 and unlocks. With 99 coins
     * nothing is taken; only a sound plays and a toast shows. A purchase also hides the offer and
     * tells myListener.
     */
    private void unlockAllQuestions() {
        int myCoins = PreferencesManager.getInstance(getContext()).getIntValue(PreferencesManager.COINS_EARNED, 0);
        int price = getContext().getResources().getInteger(R.integer.getMoreQuestions);
        if (myCoins >= price) {
            PreferencesManager.getInstance(getContext()).setIntValue(PreferencesManager.COINS_EARNED, myCoins - price);
            BasicConst.getInstance().unlockAllQuestions(getContext());
            unlockQuestionsContainer.setVisibility(View.GONE);
            SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            if (myListener != null) {
                myListener.onQuestionsUnlocked();
            }
        } else {
            SoundManager.getInstance(getContext()).playSounds(R.raw.out_of_coins);
            Toast.makeText(getContext(), getContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTimeTick(long time) {
        // Each tick shows the formatted time left and makes the countdown visible again, undoing
        // the GONE set by onCreate or onTimeFinish.
        timeLeft.setText(HomeActivity.convertMini(time));
        timeLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeFinish() {
        // Puts the footer into the same state onCreate uses when the reward is already due.
        footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
        timeLeft.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        // Hands this dialog to TelvoZa's onResume each time it starts, and onStop below hands it
        // to TelvoZa's onStop, so the two calls come in pairs around each showing.
        TelvoZa.getInstance().onResume(ShopDialog.this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        TelvoZa.getInstance().onStop(ShopDialog.this);
        super.onStop();
    }

    /**
     * Implemented by the screen that opened the shop; called once for each successful purchase.
     */
    public interface IQuestionsListener {
        void onQuestionsUnlocked();
    }
}
