/*
 * Robolectric tests of the hints in both modes. They check each hint's coin cost and its rising
 * price label, the hiding of a hint once it is used up, and what each hint does to the shown
 * answers, the time or the typed letters. Other tests open the house tiles, free at first and paid
 * after that, and let the out-of-coins dialog give the daily reward and the video coins.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvoza.helpers.TelvoZa;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.hint.AddLetterHint;
import com.zenlerix.helpers.hint.AddOneCorrect;
import com.zenlerix.helpers.hint.AddTimeHint;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.helpers.hint.RemoveWrongAnswerHint;
import com.zenlerix.helpers.hint.SkipHint;
import com.zenlerix.models.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HintsTest {

    /**
     * Counts the answer rows still VISIBLE, which drops by one for each wrong answer a hint
     * removes.
     */
    private static int visibleAnswers(GameActivity game) {
        ViewGroup answers = game.answerContainer.findViewById(R.id.root);
        int visible = 0;
        for (int i = 0; i < answers.getChildCount(); i++) {
            visible += answers.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    @Test
    public void choiceHintsCostDoublingCoinsAndDisappearWhenUsedUp() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        App.showChoiceQuestion(game, 1);
        App.idle(10000);
        HintController addTime = ScratchAndSharpenTest.hint(game, AddTimeHint.class);
        long before = game.currentTimeLeft;
        addTime.root.performClick();
        App.idle(350);
        // After one add-time the saved coins must be 90, the label must show the next price of 20,
        // and more than four seconds must be added.
        assertEquals(90, App.coins());
        assertEquals("20", addTime.coinsForHint.getText().toString());
        assertTrue(game.currentTimeLeft > before + 4000);

        HintController removeWrong = ScratchAndSharpenTest.hint(game, RemoveWrongAnswerHint.class);
        int shown = visibleAnswers(game);
        // Each use must hide one more answer; after two uses the coins are 0, the hint is GONE,
        // and two children are left in the help container.
        removeWrong.root.performClick();
        assertEquals(shown - 1, visibleAnswers(game));
        removeWrong.root.performClick();
        assertEquals(shown - 2, visibleAnswers(game));
        assertEquals(0, App.coins());
        assertEquals(View.GONE, removeWrong.root.getVisibility());
        assertEquals(2, ((LinearLayout) game.findViewById(R.id.helpContainer)).getChildCount());

        // Skip with no coins must open the out-of-coins dialog.
        ScratchAndSharpenTest.hint(game, SkipHint.class).root.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OutOfCoinsDialog);
    }

    @Test
    public void addOneCorrectMarksARightAnswer() {
        GameTimeModeActivity game = App.startGame(GameTimeModeActivity.class);
        // A question with two correct answers is chosen; AddOneCorrect must cost down to 70 coins
        // and hide itself.
        App.showChoiceQuestion(game, 2);
        HintController addOneCorrect = ScratchAndSharpenTest.hint(game, AddOneCorrect.class);
        addOneCorrect.root.performClick();
        assertEquals(70, App.coins());
        assertEquals(View.GONE, addOneCorrect.root.getVisibility());
        Question question = game.question;
        View shown = game.currentQuestionView;
        ViewGroup answers = game.answerContainer.findViewById(R.id.root);
        // Taps the rows whose text matches the question's first two answers, then expects a new
        // question view within three seconds.
        for (int i = 0; i < answers.getChildCount(); i++) {
            String text = ((TextView) answers.getChildAt(i).findViewById(R.id.answerText)).getText().toString();
            if (text.equals(question.answers.get(0).getAnswerText()) || text.equals(question.answers.get(1).getAnswerText())) {
                answers.getChildAt(i).performClick();
            }
        }
        App.idle(3000);
        assertNotSame(shown, game.currentQuestionView);
    }

    @Test
    public void addLetterAndSkipHelpWithATypedAnswer() {
        GameEndlessModeActivity game = App.startGame(GameEndlessModeActivity.class);
        App.showQuestionIn(game, "housesType");
        App.setCoins(400);
        ScratchAndSharpenTest.hint(game, AddLetterHint.class).root.performClick();
        App.idle(400);
        ViewGroup typed = game.currentAnswerView.findViewById(R.id.answerContainer);
        // With 400 coins, add-letter must fill the first slot with the answer's first letter in
        // upper case.
        String first = game.question.answers.get(0).getAnswerText().substring(0, 1).toUpperCase();
        assertEquals(first, ((TextView) typed.getChildAt(0).findViewById(R.id.letter)).getText().toString());

        View shown = game.currentQuestionView;
        ScratchAndSharpenTest.hint(game, SkipHint.class).root.performClick();
        App.idle(1000);
        assertNotSame(shown, game.currentQuestionView);
        // Skip must move to a new view, and the two hints together must leave 170 of the 400
        // coins.
        assertEquals(170, App.coins());
    }

    @Test
    public void housesOpenFreeFirstThenAtADoublingPriceAndTheOutOfCoinsDialogCollectsTheDailyRewardAndTheVideo() {
        GameEndlessModeActivity game = App.startGame(GameEndlessModeActivity.class);
        App.showQuestionIn(game, "housesType");
        LinearLayout row = game.currentQuestionView.findViewById(R.id.row1);
        // The first three tiles are free, so the coins stay at 100.
        for (int i = 0; i < 3; i++) {
            row.getChildAt(i).performClick();
        }
        assertEquals(100, App.coins());
        assertEquals("10", ((TextView) row.getChildAt(3).findViewById(R.id.coinsNeeded)).getText().toString());
        // Tiles four to six cost 10, 20 and 40: 100 − 70 = 30, and each opened tile becomes
        // INVISIBLE.
        row.getChildAt(3).performClick();
        row.getChildAt(4).performClick();
        row.getChildAt(5).performClick();
        assertEquals(30, App.coins());
        assertEquals(View.INVISIBLE, row.getChildAt(5).getVisibility());

        // The seventh tile would cost 80, more than the 30 left, so it stays visible and the
        // out-of-coins dialog opens.
        row.getChildAt(6).performClick();
        assertEquals(View.VISIBLE, row.getChildAt(6).getVisibility());
        OutOfCoinsDialog outOfCoins = (OutOfCoinsDialog) ShadowDialog.getLatestDialog();
        // Making the daily reward due lets the dialog's footer add it, 30 → 80, and the video adds
        // 20 more, for 100 shown on the game screen too.
        TelvoZa.getInstance().fireNotification(game);
        outOfCoins.findViewById(R.id.footer).performClick();
        assertEquals(80, App.coins());
        outOfCoins.findViewById(R.id.watchVideoContainer).performClick();
        App.idle(100);
        assertEquals(100, App.coins());
        assertEquals("100", ((TextView) game.findViewById(R.id.generalCoins)).getText().toString());
    }

    private static String typed(GameActivity game, int slot) {
        ViewGroup typed = game.currentAnswerView.findViewById(R.id.answerContainer);
        return ((TextView) typed.getChildAt(slot).findViewById(R.id.letter)).getText().toString();
    }

    @Test
    public void addLetterTakesBackOnlyTheWrongLettersAndStepsOverASpace() {
        // Unlocks all questions so the question whose answer is "Red Sea" can turn up, then skips
        // ahead until it shows.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, true);
        GameEndlessModeActivity game = App.startGame(GameEndlessModeActivity.class);
        for (int i = 0; i < 200 && !game.question.answers.get(0).getAnswerText().equals("Red Sea"); i++) {
            game.cancelCountDownTimer();
            game.showNextQuestion();
        }
        App.idle(100);
        App.setCoins(400);
        HintController addLetter = ScratchAndSharpenTest.hint(game, AddLetterHint.class);
        // Typing R, D, E, S puts a wrong D in the second slot; add-letter must take back D and the
        // letters after it, keep R and add E, so the first three slots read RE.
        App.type(game, "RDES");
        addLetter.root.performClick();
        App.idle(400);
        assertEquals("RE", typed(game, 0) + typed(game, 1) + typed(game, 2));

        // Typing D then fills slot 2, and add-letter must skip the space in slot 3 and put S in
        // slot 4.
        App.type(game, "D");
        addLetter.root.performClick();
        App.idle(400);
        assertEquals("S", typed(game, 4));
    }
}
