/*
 * Checks the timed game's pause dialog. Pausing freezes currentTimeLeft and resuming lets it fall
 * again. Leaving through the home button stores the index of the next question and finishes the
 * game. Both tests read the activity's fields directly.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlerix.customComponents.PauseDialog;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PauseDialogTest {

    @Test
    public void pauseStopsTheClockAndResumeStartsItAgain() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        App.tapAnswer(game, true);
        // One answer and 2000 idled put the game in progress before the pause.
        App.idle(2000);
        game.findViewById(R.id.pause).performClick();
        App.idle(100);
        PauseDialog pause = (PauseDialog) ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        // The value saved here must survive 3000 of idling unchanged while the dialog shows.
        long stopped = game.currentTimeLeft;
        App.idle(3000);
        assertEquals(stopped, game.currentTimeLeft);

        pause.findViewById(R.id.resumeBtn).performClick();
        App.idle(1000);
        assertFalse(pause.isShowing());
        // 1000 idled after resuming must take more than 900 off the stopped value, which leaves
        // 100 of slack for a tick that has not fired yet.
        assertTrue(game.currentTimeLeft < stopped - 900);
        assertFalse(game.isFinishing());
    }

    @Test
    public void homeSavesTheNextQuestionAndLeavesTheGame() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        // The back button opens the same pause dialog.
        game.onBackPressed();
        App.idle(100);
        PauseDialog pause = (PauseDialog) ShadowDialog.getLatestDialog();
        // The expected index is taken before the click, as one past the current question.
        int next = game.currentQuestionIndex + 1;

        pause.findViewById(R.id.homeBtn).performClick();
        App.idle(100);
        assertEquals(next, PreferencesManager.getInstance(game).getIntValue(PreferencesManager.LAST_QUESTION_INDEX, 0));
        assertTrue(game.isFinishing());
    }
}
