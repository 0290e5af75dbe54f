/*
 * Builds and runs the home screen of a quiz game: it loads the questions, shows the coin balance
 * and the daily reward countdown, adds the game mode, leaderboard and unlock buttons, and sets up
 * ads, sounds and music. Coins are kept in PreferencesManager, and this activity registers itself
 * as that store's listener so the balance label follows every change. The shared isDialogShown
 * flag lets only one of the username, shop or leaderboard dialogs open at a time, and the mode
 * buttons ignore clicks while a dialog is open. TelvoZa drives the reward countdown through
 * onTimeTick and onTimeFinish, and WGCenter's worker reports leaderboard registration results back
 * through the EllaVia callbacks.
 */
package com.zenlerix;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zenlerix.customComponents.ScoreBoardDialog;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.customComponents.UsernameDialog;
import com.zenlerix.helpers.AdsHelper;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;
import com.zenlerix.interfaces.RewardInterface;
import com.zenlerix.parsers.XMLParser;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HomeActivity extends MasterActivity  implements DRObserver, EllaVia.EllaViaInterface, PreferencesManager.ICoinsListener, ShopDialog.IQuestionsListener, RewardInterface, View.OnClickListener{

    /**
     * Shows the countdown drawable while the timer runs and the collect drawable once the reward
     * is ready; tapping it opens the shop.
     */
    private LinearLayout dailyRewardContainer;
    private AutoResizeTextView timeLeft;
    private AutoResizeTextView coinsForDailyReward;
    private AutoResizeTextView coinsEarned;
    /**
     * Holds the buttons built in code in the order they are added: endless, time and leaderboard
     * in onCreate, and the unlock tab later in onWindowFocusChanged, so that tab ends up last.
     */
    private LinearLayout centralContainer;
    private ImageView music;
    private ImageView sound;
    /**
     * Set true at the end of onCreate and cleared when the system reports the UI as hidden.
     */
    boolean isAppOpened = false;
    /**
     * Static and assigned in onCreate, so it is null until the first home screen has been created;
     * the label setup in this class reads it after that point.
     */
    public static Typeface typeface;
    TextView privacyPolicyTextView;
    /**
     * Holds the most recently opened shop dialog; openShopDialog replaces it each time.
     */
    ShopDialog sp;

    ImageView endlessImageView;
    ImageView timeImageView;
    ImageView leaderboardImageView;

    /**
     * Inflated only on first window focus, and only when questions are still locked and the buy
     * feature is enabled, so every use checks it for null.
     */
    private View tabAddMoreQuestions;
    /**
     * Guards the unlock tab against a second click while the first is still being handled.
     */
    boolean canClickOnTabAddMoreQuestions;
    /**
     * Filled by checkFromGooglePlay with the installer package name; it stays null when the
     * network check returns early.
     */
    public static String storeName;
    private ComponentCallbacks2 componentCallbacks;

    /**
     * Does nothing when clicked; the dialog's neutral button closes the dialog by default.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViews must run before typeface, initColors and refreshMainActivity, because those
        // use the fields it fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Loads the questions into the shared BasicConst list; a failure is only printed, so the
        // screen still opens with whatever was loaded.
        XMLParser parser = new XMLParser(getApplicationContext(),  BasicConst.getInstance().questions);
        try {
            parser.loadQuestions();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Registering here routes every coin change to coinsValueChanged, which refreshes the
        // balance label.
        PreferencesManager.getInstance(getApplicationContext()).setMyListener(this);
        findViews();
        initSounds();

        typeface = Typeface.createFromAsset(getAssets(),  "MyriadPro-Bold.otf");

          privacyPolicyTextView = (TextView)findViewById(R.id.privacyPolicyTextView) ;

        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags()   | Paint.UNDERLINE_TEXT_FLAG);//staviti podcrtano u java kodu
        privacyPolicyTextView.setOnClickListener(this);




        // The daily reward period comes from an integer resource in seconds and is multiplied by
        // 1000 because TelvoZa takes milliseconds.
        TelvoZa.getInstance().initTelvoZa(getApplicationContext(), 0, getResources().getInteger(R.integer.dailyRewardTime) * 1000, R.drawable.ic_launcher, getString(R.string.notification_title), getString(R.string.notification_message), getString(R.string.notification_message), 0);

        coinsForDailyReward.setText(String.valueOf(getResources().getInteger(R.integer.dailyRewardCoins)));


        // At this point tabAddMoreQuestions is still null, so only the coin label is refreshed.
        refreshMainActivity();

        // Each mode button is tagged with its BasicConst constant, and clickOnCenterElements
        // switches on that tag to decide what to open.
        if (getResources().getBoolean(R.bool.endlessMode)) {
                endlessImageView = new ImageView(this);
                endlessImageView.setImageResource(getResources().getIdentifier("endless_mode_btn", "drawable", getPackageName()));
            endlessImageView.setPadding(0, (int) (8 * Application.scale), 0, (int) (8 * Application.scale));

            centralContainer.addView(endlessImageView);
                endlessImageView.setTag(BasicConst.ENDLESS_MODE);
                endlessImageView.setSoundEffectsEnabled(false);
                endlessImageView.setOnClickListener(clickOnCenterElements);
        }
        if (getResources().getBoolean(R.bool.timeMode)) {
                timeImageView = new ImageView(this);
                timeImageView.setImageResource(getResources().getIdentifier("time_mode_btn", "drawable", getPackageName()));
            timeImageView.setPadding(0, (int) (8 * Application.scale), 0, (int) (8 * Application.scale));
            centralContainer.addView(timeImageView);
                timeImageView.setTag(BasicConst.TIME_MODE);
                timeImageView.setSoundEffectsEnabled(false);
                timeImageView.setOnClickListener(clickOnCenterElements);
        }
        // The warning appears only when both modes are switched off in resources and
        // checkFromGooglePlay returns false, meaning there is a network and the installer name
        // does not start with the store prefix.
        if (!getResources().getBoolean(R.bool.endlessMode) && !getResources().getBoolean(R.bool.timeMode) && !checkFromGooglePlay(getApplicationContext())) {
            new AlertDialog.Builder(HomeActivity.this).setMessage("I ENDLESS MOD I TIME MOD SU ISKLJUCENI !!!").setNeutralButton("OK", dialogClickListener).show();
        }
        // The leaderboard button is added on every build, after any mode buttons, and keeps its
        // default click sound.
        leaderboardImageView = new ImageView(this);
        leaderboardImageView.setImageResource(getResources().getIdentifier("leaderboard_btn", "drawable", getPackageName()));
        leaderboardImageView.setPadding(0, (int) (8 * Application.scale), 0, (int) (8 * Application.scale));

        centralContainer.addView(leaderboardImageView);
        leaderboardImageView.setTag(BasicConst.LEADERBOARD);
        leaderboardImageView.setOnClickListener(clickOnCenterElements);


        WGCenter.getInstance(this).getWbgcWorker().setListener(this);

        // When a reward is already waiting, the collect background is shown at once, and
        // setBackgroundResource is re-armed so the first countdown tick switches back to the timer
        // drawable.
        if (TelvoZa.getInstance().isDailyRewardAvailable(getApplicationContext())) {
            dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward_collect", "drawable", getPackageName()));
            timeLeft.setVisibility(View.GONE);
            setBackgroundResource = true;
        }

        // Runs after typeface is assigned, because it applies that font to the three labels.
        initColors();

        // The reference is kept in a field so onDestroy can unregister the same instance.
        registerComponentCallbacks(componentCallbacks = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int i) {
                // TRIM_MEMORY_UI_HIDDEN means the app's whole UI is no longer visible, so
                // background music is paused at that point rather than on each activity change.
                if (i == TRIM_MEMORY_UI_HIDDEN) {
                    musicOnPause();
                    isAppOpened = false;
                }
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }

            @Override
            public void onLowMemory() {

            }
        });

        isAppOpened = true;

        // Creates the ads helper only once; later home screens reuse the existing instance.
        if (AdsHelper.getInstance() == null) {
            new AdsHelper(this);
        }

        // App-open, banner, native and reward ads are requested only after the Mobile Ads SDK
        // reports that initialization is finished.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initAppOpen(HomeActivity.this);
                initBanner();
                initNative();
                loadRewardVideo(HomeActivity.this);
            }
        });


    }

    @Override
    public void onBannerLoaded(AdView bannerAdView) {
        // Called when the banner has loaded; it is placed into the adView container from the
        // layout.
        RelativeLayout banner = findViewById(R.id.adView);
        banner.addView(bannerAdView);
    }

    @Override
    public void onNativeLoaded(NativeAd nativeAd) {
        // The loaded native ad is turned into a view and placed into the nativeContainer.
        RelativeLayout adMobile = findViewById(R.id.nativeContainer);
        adMobile.addView(populateUnifiedNativeAdView(nativeAd,true));
    }

    boolean firstInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window gains focus many times, for example after each dialog closes, so firstInit
        // limits the tab creation to the first time; this also means the tab is built once the
        // layout is in place.
        if(firstInit) {
            firstInit = false;

            if (!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false) && getResources().getBoolean(R.bool.buyMoreQuestions)) {
                canClickOnTabAddMoreQuestions = true;

                tabAddMoreQuestions = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tab_add_more_questions, null);
                tabAddMoreQuestions.setBackgroundResource(getResources().getIdentifier("get_more_questions_btn", "drawable", getPackageName()));
                // Width is 275 dp-scaled units, cut to 90% on screens over 6 and up to 9 inches;
                // with scale 2 and 7 inches that gives 2 * 0.9 * 275 = 495 px wide and 128 px
                // high.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (Application.scale * ((Application.inches > 6 && Application.inches <= 9) ? .9f : 1) * 275), (int) (64 * Application.scale));
                layoutParams.gravity = Gravity.CENTER;
                tabAddMoreQuestions.setLayoutParams(layoutParams);
                // The same 6 to 9 inch range gets 11 units of vertical padding instead of 8, so
                // with scale 2 that is 22 px rather than 16 px.
                tabAddMoreQuestions.setPadding(0, (int) (((Application.inches > 6 && Application.inches <= 9) ? 11 : 8) * Application.scale), 0, (int) (((Application.inches > 6 && Application.inches <= 9) ? 11 : 8) * Application.scale));
                tabAddMoreQuestions.setTag(BasicConst.MORE_QUESTIONS);
                tabAddMoreQuestions.setSoundEffectsEnabled(false);
                TextView coinsNeededTextView = (TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView);
                coinsNeededTextView.setTypeface(typeface);
                coinsNeededTextView.setTextColor(ContextCompat.getColor(this, R.color.shopRewardForVideoColor));


                centralContainer.addView(tabAddMoreQuestions);

                tabAddMoreQuestions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored unlock flag is read again here because the shop may have
                        // unlocked the questions since the tab was built.
                        if(canClickOnTabAddMoreQuestions && !PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false)) {
                            canClickOnTabAddMoreQuestions = false;
                            int myCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0);
                            // If the balance is at least the getMoreQuestions price, that price is
                            // subtracted and all questions are unlocked; for example 300 coins at
                            // a price of 250 leaves 50 and hides the tab.
                            if (myCoins >= getResources().getInteger(R.integer.getMoreQuestions)) {
                                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.COINS_EARNED, myCoins - getResources().getInteger(R.integer.getMoreQuestions));
                                BasicConst.getInstance().unlockAllQuestions(getApplicationContext());
                                tabAddMoreQuestions.setVisibility(View.GONE);
                                if(coinsEarned != null) {
                                    coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
                                    coinsEarned.invalidate();
                                }
                                tabAddMoreQuestions.invalidate();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
                                // When coins are short, a resource flag decides whether the shop
                                // opens straight away so the player can get more.
                                if (getResources().getBoolean(R.bool.openShopDialogAfterNotEnoughCoins)) {
                                    openShopDialog();
                                }
                            }
                            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                            // Re-enabled after handling, so a later click is accepted; after a
                            // successful purchase the tab is already hidden.
                            canClickOnTabAddMoreQuestions = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the resource colors and the shared typeface to the timer, reward and balance labels.
     */
    private void initColors() {
        timeLeft.setTextColor(ContextCompat.getColor(this, R.color.timeColor));
        coinsForDailyReward.setTextColor(ContextCompat.getColor(this, R.color.rewardCoinsColor));
        coinsEarned.setTextColor(ContextCompat.getColor(this, R.color.coinsColor));
        timeLeft.setTypeface(typeface);
        coinsForDailyReward.setTypeface(typeface);
        coinsEarned.setTypeface(typeface);
    }

    private void initSounds() {
        // The pool is set up before the sound clips are loaded, and every playSounds call in this
        // class uses one of the clips listed below.
        SoundManager.getInstance(getApplicationContext()).init(15);
        SoundManager.getInstance(getApplicationContext()).loadSounds(
                R.raw.scretch,
                R.raw.add_coins,
                R.raw.blup,
                R.raw.click,
                R.raw.correct,
                R.raw.high_score,
                R.raw.move_letter_to_answer,
                R.raw.move_letter_to_options,
                R.raw.open_house,
                R.raw.out_of_coins,
                R.raw.popup_enter,
                R.raw.popup_exit,
                R.raw.time_up,
                R.raw.use_help,
                R.raw.wrong);
    }

    /**
     * Leaderboard fetch and submit results are not used on this screen; the scoreboard dialog
     * handles its own data.
     */
    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {
    }

    @Override
    public void onSubmitScoreFinish(boolean success, String rank) {
    }

    /**
     * Kept in a field so the registration and rename callbacks can close the dialog they are
     * answering.
     */
    UsernameDialog usernameDialog;
    boolean isDialogShown = false;
    /**
     * Opens only when no other dialog is showing, and the dismiss listener clears the shared flag
     * so other dialogs and the mode buttons work again.
     */
    public void openUsernameDialog() {
        if (isDialogShown == false) {
            usernameDialog = new UsernameDialog(HomeActivity.this);
            usernameDialog.show();
            isDialogShown = true;
            usernameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isDialogShown = false;
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                }
            });
        }
    }

    /**
     * Passes this activity as both the question unlock listener and the reward video handler, so
     * unlocks reach onQuestionsUnlocked and video requests reach showRewardVideo.
     */
    public void openShopDialog() {
        if(isDialogShown == false) {
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            sp = new ShopDialog(HomeActivity.this);
            sp.setMyListener(this);
            sp.setRewardInterface(this);
            sp.show();
            isDialogShown = true;
            sp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isDialogShown = false;
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                }
            });
        }
    }



    /**
     * Shared click handler for the buttons built in code; it casts the view tag to int, so every
     * view given this listener must carry an Integer tag.
     */
    View.OnClickListener clickOnCenterElements = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((int) v.getTag()) {
                case BasicConst.MORE_QUESTIONS:
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                    int myCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0);
                    if (myCoins >= getResources().getInteger(R.integer.getMoreQuestions)) {
                        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.COINS_EARNED, myCoins - getResources().getInteger(R.integer.getMoreQuestions));
                        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
                        BasicConst.getInstance().unlockAllQuestions(getApplicationContext());
                        tabAddMoreQuestions.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case BasicConst.TIME_MODE:
                    // isOnePicked blocks a second start from a quick double tap until onResume
                    // clears it, and an open dialog also blocks the start.
                    if (!isOnePicked && !isDialogShown) {
                        isOnePicked = true;
                        BasicConst.getInstance().SELECTED_MODE = BasicConst.TIME_MODE;
                        startActivity(new Intent(HomeActivity.this, GameTimeModeActivity.class));
                        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                        // Clears the app-wide pause flag before the game screen takes over.
                        Application.isPause = false;
                    }
                    break;
                case BasicConst.ENDLESS_MODE:
                    if (!isOnePicked && !isDialogShown) {
                        isOnePicked = true;
                        BasicConst.getInstance().SELECTED_MODE = BasicConst.ENDLESS_MODE;
                        startActivity(new Intent(HomeActivity.this, GameEndlessModeActivity.class));
                        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                        Application.isPause = false;
                    }
                    break;
                case BasicConst.LEADERBOARD:
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
                    // A stored username still equal to the default "Guest" means the player has
                    // not registered, so the username dialog opens instead of the board.
                    if(PreferencesManager.getInstance(getApplicationContext()).getStringValue(PreferencesManager.USERNAME, "Guest").equals("Guest")) {
                        openUsernameDialog();
                    }
                    else if(isNetworkAvailable(getApplicationContext())){
                        openLeaderboard();
                    }
                    else {
                        Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Set when a game screen is launched and cleared in onResume.
     */
    boolean isOnePicked = false;
    /**
     * Starts true so that the first countdown tick swaps in the timer drawable; onTimeFinish sets
     * it back to true.
     */
    boolean setBackgroundResource = true;

    /**
     * Besides looking up the views, it shows the saved music and sound states on their icons and
     * passes the sound state to SoundManager, so effects obey the saved setting from the start.
     */
    private void findViews() {
        dailyRewardContainer = (LinearLayout) findViewById(R.id.dailyRewardContainer);
        dailyRewardContainer.setSoundEffectsEnabled(false);
        dailyRewardContainer.setOnClickListener(this);

        timeLeft = (AutoResizeTextView) findViewById(R.id.timeLeft);
        coinsForDailyReward = (AutoResizeTextView) findViewById(R.id.coinsForDailyReward);
        coinsEarned = (AutoResizeTextView) findViewById(R.id.coinsEarned);
        LinearLayout coinsEarnedContainer = (LinearLayout) findViewById(R.id.coinsEarnedContainer);
        coinsEarnedContainer.setSoundEffectsEnabled(false);
        coinsEarnedContainer.setOnClickListener(this);
        centralContainer = (LinearLayout) findViewById(R.id.centralContainer);

        music = (ImageView) findViewById(R.id.music);
        sound = (ImageView) findViewById(R.id.sound);
        sound.setSoundEffectsEnabled(false);
        boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true);
        music.setSoundEffectsEnabled(false);
        music.setImageResource(getResources().getIdentifier(isMusicOn ? "music_on" : "music_off", "drawable", getPackageName()));
        music.setOnClickListener(this);

        boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_SOUND_ON, true);
        sound.setImageResource(getResources().getIdentifier(isSoundOn ? "sound_on" : "sound_off", "drawable", getPackageName()));
        SoundManager.getInstance(getApplicationContext()).setSoundState(isSoundOn);
        sound.setOnClickListener(this);
    }

    /**
     * Refreshes the balance label and either restyles the unlock tab or hides it once everything
     * is unlocked; the same steps are repeated in onResume and coinsValueChanged.
     */
    public void refreshMainActivity() {
        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
        if(tabAddMoreQuestions != null) {
            if (!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false)) {
                TextView coinsNeededTextView = (TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView);
                coinsNeededTextView.setTypeface(typeface);
                coinsNeededTextView.setTextColor(ContextCompat.getColor(this, R.color.shopRewardForVideoColor));
            } else {
                tabAddMoreQuestions.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(coinsEarned != null) {
            coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
        }

        // Allows a game mode to be picked again after returning from a game.
        isOnePicked = false;
        TelvoZa.getInstance().onResume(this);
        // Sets the worker's listener back to this activity on return, since another screen may
        // have replaced it.
        WGCenter.getInstance(this).getWbgcWorker().setListener(this);

        // The icons are read again from preferences because a game screen may have changed the
        // music or sound settings.
        if (sound != null) {
            boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_SOUND_ON, true);
            sound.setImageResource(getResources().getIdentifier(isSoundOn ? "sound_on" : "sound_off", "drawable", getPackageName()));
            boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true);
            music.setImageResource(getResources().getIdentifier(isMusicOn ? "music_on" : "music_off", "drawable", getPackageName()));
        }

        if(coinsEarned != null) {
            coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
        }
        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
        if(tabAddMoreQuestions != null) {
            if (!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false)) {
                TextView coinsNeededTextView = (TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView);
                coinsNeededTextView.setTypeface(typeface);
                coinsNeededTextView.setTextColor(ContextCompat.getColor(this, R.color.shopRewardForVideoColor));
            } else {
                tabAddMoreQuestions.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void onStop() {
        // TelvoZa is told about the stop before the framework's own onStop runs.
        TelvoZa.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Without this the registered callback, which refers to this activity, would stay
        // registered after the activity is gone.
        unregisterComponentCallbacks(componentCallbacks);
        super.onDestroy();
    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        // Each tick shows the remaining time and makes the label visible again, since onTimeFinish
        // hides it.
        timeLeft.setText(convertMini(millisUntilFinished));
        timeLeft.setVisibility(View.VISIBLE);

        if (setBackgroundResource) {
            dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward", "drawable", getPackageName()));
            setBackgroundResource = false;
        }
    }

    @Override
    public void onTimeFinish() {
        // Shows the collect background once the countdown has ended, and re-arms the flag so the
        // next countdown's first tick switches the drawable back.
        dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward_collect", "drawable", getPackageName()));
        timeLeft.setVisibility(View.GONE);
        setBackgroundResource = true;
    }

    /**
     * Shows hours and minutes from one hour up and minutes and seconds below that, with the time
     * formatted in UTC so no local offset is added; 5400000 ms gives "01:30" as HH:mm, and 90000
     * ms gives "01:30" as mm:ss.
     */
    public static String convertMini(long millis) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = millis >= 3600000 ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("mm:ss");
        df.setTimeZone(tz);
        return df.format(new Date(millis));
    }

    public void handleVideoShowed(Context activity) {
        // calculate points here
        int wath = activity.getResources().getInteger(R.integer.watchVideo);
        // The watchVideo reward is added to the stored balance; with 40 coins and a reward of 25
        // the new value is 65, and the preference listener then refreshes the label.
        int temp = PreferencesManager.getInstance(activity).getIntValue(PreferencesManager.COINS_EARNED, 0);
        temp = temp + wath;
        PreferencesManager.getInstance(activity).setIntValue(PreferencesManager.COINS_EARNED, temp);
        Toast.makeText(activity,activity.getString(R.string.notification_message), Toast.LENGTH_LONG).show();
    }

    @Override
    void onRewardVideoCompleted(String rewardName) {
        Log.i("TAG","Video odgledan");
        handleVideoShowed(this);
    }

    /**
     * Follows the same single-dialog rule as the other dialogs; the flag is cleared only when the
     * scoreboard is dismissed.
     */
    public void openLeaderboard() {
        if (!isDialogShown) {
            ScoreBoardDialog scoreBoardDialog = new ScoreBoardDialog(this);
            scoreBoardDialog.show();
            isDialogShown = true;
            scoreBoardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    isDialogShown = false;
                }
            });
    }
    }

    @Override
    public void onRegisterFinish(final boolean success) {
        // The username dialog is closed and the flag cleared first, so openLeaderboard is not
        // blocked by the dialog that started registration.
        if (usernameDialog != null && usernameDialog.isShowing()) {
            usernameDialog.dismiss();
            isDialogShown = false;
        }
        if(success){
            if(isNetworkAvailable(getApplicationContext())){
                // Only after a successful registration with a live network is the worker's
                // username saved, which stops the leaderboard button from sending the player back
                // to the username dialog.
                PreferencesManager.getInstance(getApplicationContext()).setStringValue(PreferencesManager.USERNAME, WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
                openLeaderboard();
            }
            else {
                Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }

    }



    @Override
    public void onChangeUsernameFinish(boolean success) {
        // Follows the same steps as onRegisterFinish, but for a username change.
        if (usernameDialog != null && usernameDialog.isShowing()) {
            usernameDialog.dismiss();
            isDialogShown = false;
        }
        if(success){
            if(isNetworkAvailable(getApplicationContext())){
                PreferencesManager.getInstance(getApplicationContext()).setStringValue(PreferencesManager.USERNAME, WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
                openLeaderboard();
            }
            else {
                Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Unlike isNetworkConnected, this also requires the active network to be connected, not
        // just present.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }



    @Override
    public void onBackPressed() {
        // With no dialog open, back pauses the music and closes the home screen; otherwise the
        // default handling runs, which closes the open dialog.
        if (!isDialogShown) {

            musicOnPause();
            finish();
        }
        else {
            super.onBackPressed();
        }
    }



    @Override
    public void coinsValueChanged() {
        if(tabAddMoreQuestions != null) {
            if (!PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false)) {
                TextView coinsNeededTextView = (TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView);
                coinsNeededTextView.setTypeface(typeface);
                coinsNeededTextView.setTextColor(ContextCompat.getColor(this, R.color.shopRewardForVideoColor));
            } else {
                tabAddMoreQuestions.setVisibility(View.GONE);
            }
        }
        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
    }

    @Override
    public void onQuestionsUnlocked() {
        if (tabAddMoreQuestions != null) {
            tabAddMoreQuestions.setVisibility(View.GONE);
        }
        if(coinsEarned != null) {
            coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED, 0)));
        }
    }

    /**
     * Returns true when there is no active network, when the installer name starts with the store
     * prefix, or when the lookup throws; it returns false for any other installer, including a
     * null name.
     */
    public static boolean checkFromGooglePlay(Context context) {
        if(!isNetworkConnected(context)){
            return true;
        }
        try {
            storeName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if(storeName != null){
                if (storeName.startsWith("com.android.vending")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Counts a network as present whenever an active one exists, even if it is not connected yet.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }


    @Override
    public void onClick(View view) {
        // Both the daily reward box and the balance box open the shop.
        if(view.getId() == R.id.dailyRewardContainer || view.getId() == R.id.coinsEarnedContainer) {
            openShopDialog();
        }
        else if(view.getId() == R.id.music) {
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
            boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true);
            // The icon is flipped from the old value before the preference is written, so it shows
            // the new state.
            music.setImageResource(getResources().getIdentifier(isMusicOn ? "music_off" : "music_on", "drawable", getPackageName()));
            if (isMusicOn) {//on je then turn off it
                PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_ON, false);
                try {
                    Application.mediaPlayer.stop();
                }
                catch (Exception e) {

                }
            }
            else {
                PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_ON, true);
                try {
                    // The shared player is released and rebuilt from bg_music, looping, only when
                    // it is not already playing; any exception from the player is ignored and the
                    // preference stays on.
                    if (!Application.mediaPlayer.isPlaying()) {
                        Application.mediaPlayer.release();
                        Application.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
                        Application.mediaPlayer.setLooping(true);
                        Application.mediaPlayer.setVolume(100.0F, 100.0F);
                        Application.mediaPlayer.start();
                    }
                }
                catch (Exception e) {

                }
            }
        }
        else if(view.getId() == R.id.sound) {
            boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_SOUND_ON, true);
            sound.setImageResource(getResources().getIdentifier(isSoundOn ? "sound_off" : "sound_on", "drawable", getPackageName()));
            // The new sound state is applied before the click plays, so the click follows the new
            // setting.
            SoundManager.getInstance(getApplicationContext()).setSoundState(!isSoundOn);
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_SOUND_ON, !isSoundOn);
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
        }
        else if(view.getId() == R.id.privacyPolicyTextView) {
            String url = getString(R.string.privacyPolicyURL);
            // An empty URL resource turns off the link, and a failure to start a viewer is
            // ignored.
            if(url.length() > 0) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void showRewardVideo() {
        showRewardVideo(this);
    }
}
