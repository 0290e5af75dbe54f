/*
 * Robolectric tests of the end screen and the dialogs around it. A game is ended with a preset
 * star count through openFinishActivity, and the test follows the activities that start next. They
 * cover high scores kept per mode, the new-game and home buttons, a rater dialog that opens after
 * enough high scores and sends a high or a low rating to different intents, the ad containers on
 * the game, pause and end screens, and the rater's wait between prompts.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenlerix.customComponents.PauseDialog;
import com.zenlerix.customComponents.RaterDialog;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EndActivityTest {

    /** a game over of the given mode with these stars, the end screen it opens */
    private static EndActivity gameOver(Class<? extends GameActivity> mode, int stars) {
        GameActivity game = App.startGame(mode);
        // The stars have to be set before openFinishActivity, because the end screen reads them
        // from preferences when it opens.
        PreferencesManager.getInstance(game).setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, stars);
        game.openFinishActivity();
        App.idle(100);
        return App.next(game, EndActivity.class);
    }

    @Test
    public void endScreenCountsAHighScorePerModeAndGoesToANewGameOrHome() {
        // A first endless game of 80 stars must set only the endless high score and count one high
        // score.
        EndActivity end = gameOver(GameEndlessModeActivity.class, 80);
        PreferencesManager prefs = PreferencesManager.getInstance(end);
        assertEquals(80, prefs.getIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 0));
        assertEquals(0, prefs.getIntValue(PreferencesManager.HIGH_SCORE_TIME, 0));
        assertEquals(1, prefs.getIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 0));
        assertEquals("??", ((TextView) end.findViewById(R.id.playerPositionInScore)).getText().toString());
        assertEquals(View.VISIBLE, end.findViewById(R.id.highScore).getVisibility());

        // New game must finish the end screen and start the same mode again.
        end.findViewById(R.id.newGameBtn).performClick();
        App.idle(100);
        assertTrue(end.isFinishing());
        GameEndlessModeActivity again = App.next(end, GameEndlessModeActivity.class);

        // A later 50 stays under 80, so the high score is kept and its marker is hidden.
        PreferencesManager.getInstance(again).setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 50);
        again.openFinishActivity();
        App.idle(100);
        EndActivity second = App.next(again, EndActivity.class);
        assertEquals(80, prefs.getIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 0));
        assertEquals(View.GONE, second.findViewById(R.id.highScore).getVisibility());
        second.findViewById(R.id.homeBtn).performClick();
        App.idle(100);
        assertTrue(second.isFinishing());
    }

    private static RaterDialog raterAfterThreeHighScores() {
        // Three high scores are preset, then a time-mode game adds the first time-mode score, and
        // the rater has to be showing afterwards.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 3);
        gameOver(GameTimeModeActivity.class, 10);
        RaterDialog rater = (RaterDialog) ShadowDialog.getLatestDialog();
        assertTrue(rater.isShowing());
        return rater;
    }

    private static void rate(RaterDialog rater, int stars) {
        RatingBar bar = rater.findViewById(R.id.ratingBar);
        // Aims at the middle of the chosen star: x = (stars − 0.5) × width / 5, so 4 stars on a
        // 500-pixel bar gives 3.5 × 100 = 350.
        float x = (stars - 0.5f) * bar.getWidth() / 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap that the RatingBar turns into a
        // rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void raterOpensTheStoreForAHighRating() {
        RaterDialog rater = raterAfterThreeHighScores();
        // Four stars must start the store intent straight away, with no further button.
        rate(rater, 4);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.bible.trivia.quiz.game", store.getDataString());
    }

    @Test
    public void raterAsksForFeedbackByMailForALowRating() {
        RaterDialog rater = raterAfterThreeHighScores();
        // One star needs the yes button first; the mail intent is then found inside the chooser's
        // EXTRA_INTENT.
        rate(rater, 1);
        rater.findViewById(R.id.btnYes).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@bibletriviaquiz.example", mail.getDataString());
    }

    @Test
    public void adsArePlacedOnTheGamePauseAndEndScreens() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        // Each ad container must hold exactly one child, on the game screen, in the pause dialog
        // and on the end screen.
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.adView)).getChildCount());
        game.findViewById(R.id.pause).performClick();
        App.idle(200);
        PauseDialog pause = (PauseDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewGroup) pause.findViewById(R.id.nativeAd)).getChildCount());

        // Resuming closes the pause before the game is ended.
        pause.findViewById(R.id.resumeBtn).performClick();
        game.openFinishActivity();
        App.idle(100);
        EndActivity end = App.next(game, EndActivity.class);
        assertEquals(1, ((ViewGroup) end.findViewById(R.id.adView)).getChildCount());
        assertEquals(1, ((ViewGroup) end.findViewById(R.id.nativeAd)).getChildCount());
    }

    @Test
    public void raterWaitsTheGivenDaysBeforeItAsksAgain() {
        HomeActivity home = App.startHome();
        SharedPreferences prefs = PreferencesManager.getInstance(home).getPref();
        // The last prompt is set two hours back, so show() must leave this rater hidden.
        prefs.edit().putLong("APP_RATER_LAST_PROMPT", System.currentTimeMillis() - 2 * 60 * 60 * 1000L).commit();
        RaterDialog rater = new RaterDialog(home, prefs, 1, 1, 4, "feedback@bibletriviaquiz.example");
        rater.show();
        assertFalse(rater.isShowing());
    }
}
