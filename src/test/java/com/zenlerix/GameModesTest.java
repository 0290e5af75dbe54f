/*
 * Robolectric tests of both game modes. In time mode a right answer adds 5000 to the time bar and
 * a wrong one takes 3000 away, stars and coins are counted, and the clock ends the game; a right
 * answer that comes too late earns no stars. In endless mode single answers are typed in each
 * picture view, and lives are lost to wrong answers and timeouts until the end screen opens.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

    @Test
    public void timeModeRewardsRightAnswersPenalisesWrongOnesAndEndsWithTheClock() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        App.idle(10000);
        int before = game.seekBarTimeLeft.getProgress();
        App.tapAnswer(game, true);
        App.idle(400);
        // The gain is exact: a bar at 40,000 must read 45,000 after the right answer.
        assertEquals(before + 5000, game.seekBarTimeLeft.getProgress());
        App.idle(1500);
        PreferencesManager prefs = PreferencesManager.getInstance(game);
        int stars = prefs.getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0);
        assertTrue(stars > 0);
        // One right answer must give 2 coins in the current game; the end screen later shows the
        // same 2.
        assertEquals(2, prefs.getIntValue(PreferencesManager.COINS_EARNED_IN_CURRENT_GAME, 0));
        assertEquals(String.valueOf(stars), ((TextView) game.findViewById(R.id.currentPlayStars)).getText().toString());

        before = game.seekBarTimeLeft.getProgress();
        App.tapAnswer(game, false);
        App.idle(400);
        assertEquals(before - 3000, game.seekBarTimeLeft.getProgress());

        // A minute of idling runs the clock out, which must start the end screen.
        App.idle(60000);
        EndActivity end = App.next(game, EndActivity.class);
        assertEquals(String.valueOf(stars), ((TextView) end.findViewById(R.id.starsTextView)).getText().toString());
        assertEquals("2", ((TextView) end.findViewById(R.id.coinsTextView)).getText().toString());
    }

    @Test
    public void timeModeGivesNoStarsForARightAnswerSlowerThanItsTime() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        // Waiting maxTimeForAnswer plus two seconds before a right answer must give 0 stars; the
        // default of −1 makes a missing value fail the test.
        App.idle(game.maxTimeForAnswer + 2000);
        App.tapAnswer(game, true);
        App.idle(2000);
        assertEquals(0, PreferencesManager.getInstance(game).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, -1));
    }

    @Test
    public void endlessModeTypesSingleAnswersInEachPictureView() {
        GameEndlessModeActivity game = App.startGame(GameEndlessModeActivity.class);
        // For each view, a wrong try types the word backwards plus a Q, then backErase is tapped
        // once per letter of the word, and finally the right word is typed, with spaces dropped
        // first.
        for (String view : new String[]{"scratchType", "housesType", "sharpenType", "noCoverType"}) {
            App.showQuestionIn(game, view);
            View shown = game.currentQuestionView;
            String word = game.question.answers.get(0).getAnswerText().replace(" ", "");
            App.type(game, new StringBuilder(word).reverse().toString() + "Q");
            for (int i = 0; i < word.length(); i++) {
                game.currentAnswerView.findViewById(R.id.backErase).performClick();
                App.idle(300);
            }
            App.type(game, word);
            App.idle(3000);
            // the next question gets a new view; it may be the same question when the list starts over
            assertNotSame(view, shown, game.currentQuestionView);
        }
        // None of the erased wrong tries may cost a life.
        assertEquals(3, game.livesLeft);
    }

    @Test
    public void endlessModeLosesALifeForAWrongAnswerOrATimeOutAndEndsWithNoneLeft() {
        GameEndlessModeActivity game = App.startGame(GameEndlessModeActivity.class);
        // One wrong choice must take lives from 3 to 2 and mark the error3 counter as wrong.
        App.showChoiceQuestion(game, 1);
        App.tapAnswer(game, false);
        App.idle(500);
        assertEquals(2, game.livesLeft);
        assertEquals(R.drawable.question_counter_wrong, shadowOf(((ImageView) game.findViewById(R.id.error3)).getDrawable()).getCreatedFromResId());

        App.idle(2000);
        // Up to four waits of 35 seconds let questions time out until no lives are left.
        for (int i = 0; i < 4 && game.livesLeft > 0; i++) {
            App.idle(35000);
        }
        assertEquals(0, game.livesLeft);
        App.idle(2000);
        App.next(game, EndActivity.class);
    }
}
