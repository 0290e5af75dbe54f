/*
 * Shows the results after a game ends. It reads the stars and coins earned from
 * PreferencesManager, raises the stored record for the selected mode when it is beaten, and
 * submits that record to the leaderboard service. Rank results come back through the EllaVia
 * callbacks, which replace the progress spinner with the player's position or "??". The home and
 * new-game buttons first try an interstitial and complete the move in onInterstitialClosed, with
 * clickedOnButton blocking repeat taps in between. The isDialogShown flag is shared by the
 * username and leaderboard dialogs so this class opens at most one of them at a time.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zenlerix.customComponents.RaterDialog;
import com.zenlerix.customComponents.ScoreBoardDialog;
import com.zenlerix.customComponents.UsernameDialog;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;
import com.wang.avi.AVLoadingIndicatorView;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

public class EndActivity extends MasterActivity implements EllaVia.EllaViaInterface, ScoreBoardDialog.IRefreshScoreAndName, View.OnClickListener {

    private LinearLayout myScoreContainer;
    private RelativeLayout scoreContainer;
    private ImageView highScore;
    private ImageView homeBtn, newGameBtn, zrak;
    private RelativeLayout scoreBoardFinishContainer;
    private ImageView scoreFinish, coinsFinish;
    private TextView playerUsername;
    private AVLoadingIndicatorView progressBar;
    /**
     * Public; written by both submitScore overloads with the returned rank or "??".
     */
    public TextView playerPositionInScore;
    /**
     * Leaderboard discipline of the mode being shown; findViews sets it just before the first
     * submit, and onRegisterFinish reuses it when resubmitting.
     */
    private String currentDisciplineID;
    /**
     * True until the first window focus, so the entry animation runs once rather than each time
     * focus returns, such as after a dialog closes.
     */
    boolean firstIn = true;
    /**
     * Blocks the home and new-game buttons between a tap and the resulting navigation. It is
     * cleared in onCreate, in onResume and after the matching interstitial closes.
     */
    boolean clickedOnButton = false;
    /**
     * While true, neither openUsernameDialog nor openLeaderBoard shows a new dialog; the dismiss
     * listeners and the service callbacks clear it.
     */
    public boolean isDialogShown = false;
    UsernameDialog usernameDialog;

    /**
     * Binds views, fills in the earned stars and coins, then updates the mode's record and submits
     * it. Must run before initDrawable, which uses views bound here, including scoreFinish and
     * coinsFinish bound at the very end.
     */
    private void findViews() {
        scoreBoardFinishContainer = findViewById(R.id.leaderboardFinishContainer);
        zrak = findViewById(R.id.zrak);
        scoreContainer = findViewById(R.id.scoreContainer);

        TextView starsTextView = findViewById(R.id.starsTextView);
        highScore = findViewById(R.id.highScore);
        TextView coinsTextView = findViewById(R.id.coinsTextView);

        myScoreContainer = findViewById(R.id.myScoreContainer);
        myScoreContainer.setSoundEffectsEnabled(false);
        myScoreContainer.setOnClickListener(this);
        playerUsername = findViewById(R.id.playerUsername);
        playerPositionInScore = findViewById(R.id.playerPositionInScore);

        progressBar = findViewById(R.id.progressBar);

        homeBtn = findViewById(R.id.homeBtn);
        homeBtn.setSoundEffectsEnabled(false);
        homeBtn.setOnClickListener(this);

        newGameBtn = findViewById(R.id.newGameBtn);
        newGameBtn.setSoundEffectsEnabled(false);
        newGameBtn.setOnClickListener(this);

        coinsTextView.setTypeface(HomeActivity.typeface);
        starsTextView.setTypeface(HomeActivity.typeface);
        playerUsername.setTypeface(HomeActivity.typeface);
        playerPositionInScore.setTypeface(HomeActivity.typeface);

        coinsTextView.setTextColor(ContextCompat.getColor(this, R.color.finishCoins));
        starsTextView.setTextColor(ContextCompat.getColor(this, R.color.finishStarsColor));
        playerUsername.setTextColor(ContextCompat.getColor(this, R.color.finishLeaderboardNameColor));
        playerPositionInScore.setTextColor(ContextCompat.getColor(this, R.color.finishLeaderboardPositionColor));

        starsTextView.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0)));
        coinsTextView.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED_IN_CURRENT_GAME, 0)));

        // Registers this activity for service callbacks before submitScore below, so the rank for
        // this submit is delivered to onSubmitScoreFinish here.
        WGCenter.getInstance(this).getWbgcWorker().setListener(this);

        // Both branches follow the same steps against their own record key. A higher star count
        // adds one to NUM_OF_HIGH_SCORES, plays the fanfare and becomes the new record; otherwise
        // the high-score badge is hidden.
        if (BasicConst.getInstance().SELECTED_MODE == BasicConst.TIME_MODE) {          //TIME MODE
            //beating the record of time mode
            if (PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0) > PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.HIGH_SCORE_TIME, 0)) {
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 0) + 1);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.high_score);

                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.HIGH_SCORE_TIME, PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0));
            } else {
                highScore.setVisibility(View.GONE);
            }

            // Must be assigned before submitScore, which sends it as the leaderboard id.
            currentDisciplineID = getString(R.string.disciplineIDTimeMode);
            // The record, not this game's stars, is submitted. With a record of 12, earning 15
            // stores and submits 15, while earning 10 keeps and submits 12.
            submitScore(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.HIGH_SCORE_TIME, 0));
        } else {                                                    //ENDLESS MODE

            //beating the record of endless mode
            if (PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0) > PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 0)) {
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 0) + 1);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.high_score);
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0));
            } else {
                highScore.setVisibility(View.GONE);
            }

            currentDisciplineID = getString(R.string.disciplineIDEndlessMode);
            submitScore(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 0));
        }

        scoreFinish = findViewById(R.id.scoreFinish);
        coinsFinish = findViewById(R.id.coinsFinish);
    }

    /**
     * A stored username of "Guest", which is also the default when none is saved, means nothing is
     * sent and "??" shows at once. Otherwise the spinner stays visible until onSubmitScoreFinish
     * reports the rank.
     */
    private void submitScore(int score) {
        playerUsername.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue(PreferencesManager.USERNAME, "Guest"));
        if (!PreferencesManager.getInstance(getApplicationContext()).getStringValue(PreferencesManager.USERNAME, "Guest").equals("Guest")) {
            WGCenter.getInstance(getApplicationContext()).getWbgcWorker().submitScoreWithRank(currentDisciplineID, String.valueOf(score), true, WGCenter.identityID);
        } else {
            playerPositionInScore.setText("??");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Init ADS BANNER, INTERSTITIAL, NATIVE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);

        // Both interstitial keys are loaded up front; onClick passes the same strings to
        // showInterstitialForAction, and onInterstitialClosed matches them.
        initBanner();
        initNative();
        loadInterstitial(this, "home");
        loadInterstitial(this, "new_game");
        // Runs before findViews, so the high-score count it checks does not yet include a record
        // set by this game.
        checkRaterDialog();
        // Must precede initDrawable and animateZrak, which use the views bound here.
        findViews();
        initDrawable();
        animateZrak();
        clickedOnButton = false;
    }

    /**
     * ADS BANNER LOADED
     */
    @Override
    public void onBannerLoaded(AdView adView) {
        RelativeLayout adViewContainer = findViewById(R.id.adView);
        adViewContainer.addView(adView);
    }

    /**
     * ADS NATIVE AD LOADED
     */
    @Override
    public void onNativeLoaded(NativeAd nativeAd) {
        RelativeLayout nativeAdViewContainer = findViewById(R.id.nativeAd);
        nativeAdViewContainer.setVisibility(View.VISIBLE);
        // The native container becomes visible only once an ad has arrived.
        nativeAdViewContainer.addView(populateUnifiedNativeAdView(nativeAd, true));
    }

    /**
     * ON WINDOWS FOCUS CHANGED
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (firstIn) {
            firstIn = false;
            animateObjects();
        }
    }

    /**
     * CHECK IF WE SHOULD SHOW RATE DIALOG (AFTER 3 HIGH SCORES)
     */
    private void checkRaterDialog() {
        // The rater appears only when the count equals exactly 3 and it has not been disabled, so
        // counts of 2 or 4 show nothing.
        int numOfHighScores = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 0);
        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, numOfHighScores);

        if (numOfHighScores == 3) {
            if (!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(RaterDialog.DISABLED, false)) {
                RaterDialog rater = new RaterDialog(this, PreferencesManager.getInstance(getApplicationContext()).getPref(), 0.0F, 1, 4, getString(R.string.feedbackMail));
                rater.show();
                rater.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        }
    }

    /**
     * INTERSTITIAL WAS CLOSED
     */
    @Override
    public void onInterstitialClosed(String idAds) {
        // Each key completes the action its button started: "new_game" opens the next game and
        // "home" closes this screen, and both clear clickedOnButton. "game_over" only rechecks the
        // rater prompt.
        if (idAds.equals("new_game")) {
            openNewGame();
            clickedOnButton = false;
        }

        if (idAds.equals("home")) {
            finish();
            clickedOnButton = false;
        }

        if (idAds.equals("game_over")) {
            checkRaterDialog();
        }
    }

    /**
     * OPEN NEW GAME
     */
    private void openNewGame() {
        // Starts the game activity for the current mode with a click sound and clears
        // Application.isPause. For any other mode nothing is started, and in every case this
        // screen is finished.
        switch (BasicConst.getInstance().SELECTED_MODE) {
            case BasicConst.TIME_MODE:
                BasicConst.getInstance().SELECTED_MODE = BasicConst.TIME_MODE;
                startActivity(new Intent(EndActivity.this, GameTimeModeActivity.class));
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                Application.isPause = false;
                break;

            case BasicConst.ENDLESS_MODE:
                BasicConst.getInstance().SELECTED_MODE = BasicConst.ENDLESS_MODE;
                startActivity(new Intent(EndActivity.this, GameEndlessModeActivity.class));
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                Application.isPause = false;
                break;

            default:
                break;
        }

        finish();   //FINISH MY ACTIVITY
    }

    /**
     * SET DRAWABLE TO ALL IMAGEVIEWS
     */
    private void initDrawable() {
        // Images are looked up by resource name at runtime rather than through R.drawable
        // constants.
        zrak.setImageResource(getResources().getIdentifier("zrak", "drawable", getPackageName()));
        scoreFinish.setImageResource(getResources().getIdentifier("score_finish", "drawable", getPackageName()));
        highScore.setImageResource(getResources().getIdentifier("high_score", "drawable", getPackageName()));
        coinsFinish.setImageResource(getResources().getIdentifier("coins_finish", "drawable", getPackageName()));
        homeBtn.setImageResource(getResources().getIdentifier("home_btn", "drawable", getPackageName()));
        newGameBtn.setImageResource(getResources().getIdentifier("new_game_btn", "drawable", getPackageName()));
        scoreBoardFinishContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish_bg", "drawable", getPackageName()));
        myScoreContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish", "drawable", getPackageName()));
    }

    /**
     * ANIMATE ALL OBJECTS
     */
    private void animateObjects() {
        // Each block grows one group from scale 0 to 1. Start delays of 100, 350, 600 and 850 ms
        // stagger the four groups, and each lasts the 250 ms set on the whole set below.
        ObjectAnimator animScaleXScoreContainer = ObjectAnimator.ofFloat(scoreContainer, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animScaleYScoreContainer = ObjectAnimator.ofFloat(scoreContainer, "scaleY", 0.0f, 1.0f);

        animScaleXScoreContainer.setStartDelay(100);
        animScaleYScoreContainer.setStartDelay(100);

        // Only the X animator of each pair gets a sound listener, so each group plays one blup as
        // its delayed start begins, four in all.
        setListenerToAnimation(animScaleXScoreContainer);

        ObjectAnimator animScaleXCoinsFinish = ObjectAnimator.ofFloat(findViewById(R.id.coinsContainer), "scaleX", 0.0f, 1.0f);
        ObjectAnimator animScaleYCoinsFinish = ObjectAnimator.ofFloat(findViewById(R.id.coinsContainer), "scaleY", 0.0f, 1.0f);

        animScaleXCoinsFinish.setStartDelay(350);
        animScaleYCoinsFinish.setStartDelay(350);

        setListenerToAnimation(animScaleXCoinsFinish);

        ObjectAnimator animScaleXLeaderBoardContainer = ObjectAnimator.ofFloat(myScoreContainer, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animScaleYLeaderBoardContainer = ObjectAnimator.ofFloat(myScoreContainer, "scaleY", 0.0f, 1.0f);

        animScaleXLeaderBoardContainer.setStartDelay(600);
        animScaleYLeaderBoardContainer.setStartDelay(600);

        setListenerToAnimation(animScaleXLeaderBoardContainer);

        ObjectAnimator animScaleXButtonsContainer = ObjectAnimator.ofFloat(findViewById(R.id.buttonsContainer), "scaleX", 0.0f, 1.0f);
        ObjectAnimator animScaleYButtonsContainer = ObjectAnimator.ofFloat(findViewById(R.id.buttonsContainer), "scaleY", 0.0f, 1.0f);

        animScaleXButtonsContainer.setStartDelay(850);
        animScaleYButtonsContainer.setStartDelay(850);

        animScaleXButtonsContainer.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // All eight animators start together; the visible ordering comes only from their start
        // delays.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animScaleXScoreContainer, animScaleXCoinsFinish, animScaleXLeaderBoardContainer, animScaleXButtonsContainer, animScaleYScoreContainer, animScaleYCoinsFinish, animScaleYLeaderBoardContainer, animScaleYButtonsContainer);
        // Overshoot makes each group grow briefly past full size before settling at 1.
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(250);
        set.start();
    }

    /**
     * ON RESUME OF ACTIVITY
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the home and new-game buttons each time the screen is resumed.
        clickedOnButton = false;
    }

    /**
     * Plays the blup sound as the given animator starts; the other callbacks do nothing.
     */
    private void setListenerToAnimation(ObjectAnimator anim) {
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * ANIMATE ROTATION OF ZRAK
     */
    private void animateZrak() {
        // One full turn every 5 s, repeated Integer.MAX_VALUE times at a linear rate so the spin
        // speed stays even across restarts.
        ObjectAnimator anim = ObjectAnimator.ofFloat(zrak, "rotation", 0.0f, 360.0f);
        anim.setDuration(5000);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * ON REGISTER FINISH FOR SUBMIT SCORE OR OPEN LEADERBOARD, ETC.
     */
    @Override
    public void onRegisterFinish(boolean success) {
        // Success only counts when the network is also available; any other case shows the
        // register error toast.
        if (success && HomeActivity.isNetworkAvailable(getApplicationContext())) {
            if(usernameDialog != null) {
                if (usernameDialog.isShowing()) {
                    usernameDialog.dismiss();
                    // Cleared here, not only in the dialog's dismiss listener, so the
                    // openLeaderBoard call below passes its isDialogShown check.
                    isDialogShown = false;
                }
            }

            // Resubmits the current mode's stored record now that the player has an identity.
            if (BasicConst.getInstance().SELECTED_MODE == BasicConst.TIME_MODE) {
                WGCenter.getInstance(getApplicationContext()).getWbgcWorker().submitScoreWithRank(currentDisciplineID, String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.HIGH_SCORE_TIME, 0)), true, WGCenter.identityID);
            } else {
                WGCenter.getInstance(getApplicationContext()).getWbgcWorker().submitScoreWithRank(currentDisciplineID, String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 0)), true, WGCenter.identityID);
            }

            // Saving the service name replaces "Guest", so later submits and taps on the score
            // container treat the player as registered.
            PreferencesManager.getInstance(getApplicationContext()).setStringValue(PreferencesManager.USERNAME, WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
            playerUsername.setText(WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
            openLeaderBoard();
        } else {
            Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ON SUBMIT OF SCORE
     */
    @Override
    public void onSubmitScoreFinish(boolean success, String rank) {
        submitScore(success, rank);
    }

    /**
     * SHOW PLAYERS POSITION RETURNED FOR THE SUBMITTED SCORE
     */
    private void submitScore(boolean success, String rank) {
        // Shows the rank only on success with a non-null rank other than "-1"; every other case
        // shows "??". The spinner is hidden either way.
        if (success && rank != null) {
            if (!rank.equals("-1"))
                playerPositionInScore.setText(rank);
            else
                playerPositionInScore.setText("??");
        } else
            playerPositionInScore.setText("??");

        progressBar.setVisibility(View.GONE);
    }

    /**
     * ON CHANGE USERNAME
     */
    @Override
    public void onChangeUsernameFinish(boolean success) {
        // On failure nothing changes and the username dialog stays open.
        if (success) {
            if(usernameDialog != null)
                if (usernameDialog.isShowing()) {
                    usernameDialog.dismiss();
                    isDialogShown = false;
                }

            playerUsername.setText(WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());

            openLeaderBoard();
        }
    }

    @Override
    public void onScoreGet(int scoreGet) {

    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> usersArrayList) {

    }

    /**
     * OPEN USERNAME DIALOG
     */
    public void openUsernameDialog() {
        // Ignored while any dialog tracked by isDialogShown is open; the dismiss listener clears
        // the flag and plays the exit sound.
        if (!isDialogShown) {
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);

            usernameDialog = new UsernameDialog(this);
            usernameDialog.show();
            isDialogShown = true;
            usernameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    isDialogShown = false;
                }
            });
        }
    }

    /**
     * OPEN LEADERBOARD
     */
    public void openLeaderBoard() {
        if (!isDialogShown) {
            // Set before the dialog is built so that a second call arriving meanwhile is ignored.
            isDialogShown = true;

            ScoreBoardDialog scoreBoardDialog = new ScoreBoardDialog(this);
            // Hands the dialog this activity, which implements
            // ScoreBoardDialog.IRefreshScoreAndName.
            scoreBoardDialog.setMyInstance(this);
            scoreBoardDialog.show();
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            scoreBoardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShown = false;
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                }
            });
        }
    }

    /**
     * ON USERNAME CHANGED
     */
    @Override
    public void onUsernameChanged(String playerName) {
        // Prefers the service's current name and falls back to the name passed in if reading it
        // throws.
        try {
            playerUsername.setText(WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
        } catch (Exception e) {
            playerUsername.setText(playerName);
        }
    }

    /**
     * ON SUBMIT SCORE
     */
    @Override
    public void onSubmitScore(String playerRank) {
        // Treated as a successful result, so only a null rank or "-1" becomes "??".
        submitScore(true, playerRank);
    }

    /**
     * ON CLICK VIEW
     */
    @Override
    public void onClick(View v) {
        // Guests are sent to the username dialog; registered players see the leaderboard only when
        // the network is available, otherwise an error toast.
        if (v.getId() == R.id.myScoreContainer) {
            if (PreferencesManager.getInstance(getApplicationContext()).getStringValue(PreferencesManager.USERNAME, "Guest").equals("Guest"))
                openUsernameDialog();
            else {
                if (HomeActivity.isNetworkAvailable(getApplicationContext()))
                    openLeaderBoard();
                else
                    Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.homeBtn) {
            // The first tap sets clickedOnButton so further taps are ignored. With no interstitial
            // shown the screen finishes at once; otherwise music pauses and
            // onInterstitialClosed("home") finishes it.
            if (!clickedOnButton) {
                clickedOnButton = true;
                Application.isPause = false;
                if (!showInterstitialForAction(this, "home"))
                    finish();
                else
                    musicOnPause();
            }
        } else if (v.getId() == R.id.newGameBtn) {
            // Same guard as the home button, but Application.isPause is left for openNewGame to
            // clear once the next game starts.
            if (!clickedOnButton) {
                clickedOnButton = true;
                if (!showInterstitialForAction(this, "new_game"))
                    openNewGame();
                else
                    musicOnPause();
            }
        }
    }
}
