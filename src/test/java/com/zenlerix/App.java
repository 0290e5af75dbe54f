package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.models.Answer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a launcher does and follows the activities it opens.
 */
final class App {

    private App() {
    }

    /**
     * Runs the main looper's queued work and timers over this span of fake time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static HomeActivity startHome() {
        // the scratch question's hand, shown until it was seen twice, animates endlessly: Robolectric's looper
        // then never goes idle
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's posted startup work run before the test touches it.
        idle(500);
        return home;
    }

    /** the activity that the given one started last, created and resumed */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** taps the home screen's button with the given tag (1 time mode, 2 endless mode, 3 leaderboard) */
    static void tapHomeButton(HomeActivity home, int tag) {
        ViewGroup central = home.findViewById(R.id.centralContainer);
        for (int i = 0; i < central.getChildCount(); i++) {
            View button = central.getChildAt(i);
            // Every child must carry a tag, and it matches only when it is an Integer.
            if (button.getTag().equals(tag)) {
                // No break: every child with this tag is tapped.
                button.performClick();
            }
        }
    }

    static <T extends GameActivity> T startGame(Class<T> type) {
        HomeActivity home = startHome();
        // Any type other than the time mode taps the endless button.
        tapHomeButton(home, type == GameTimeModeActivity.class ? 1 : 2);
        return next(home, type);
    }

    /** moves the game on to its next questions until one of a single answer shows in the view with the given tag */
    static void showQuestionIn(GameActivity game, String viewTag) {
        // At most 200 steps, each cancelling the answer timer first; the assert after the loop
        // then reports a miss instead of looping forever.
        for (int i = 0; i < 200 && !(game.currentQuestionView.getTag().equals(viewTag) && game.question.answers.size() == 1); i++) {
            game.cancelCountDownTimer();
            game.showNextQuestion();
        }
        assertEquals(viewTag, game.currentQuestionView.getTag());
        idle(100);
    }

    /** moves the game on to its next questions until one of several answers, so many of them correct, shows */
    static void showChoiceQuestion(GameActivity game, int correctAnswers) {
        for (int i = 0; i < 200 && !(game.question.answers.size() > 1 && game.question.numberOfCorrectAnswers == correctAnswers); i++) {
            game.cancelCountDownTimer();
            game.showNextQuestion();
        }
        assertEquals(correctAnswers, game.question.numberOfCorrectAnswers);
        idle(100);
    }

    /** taps one of the shown answers of a choice question, a right or a wrong one */
    static View tapAnswer(GameActivity game, boolean correct) {
        ViewGroup answers = game.answerContainer.findViewById(R.id.root);
        for (int i = 0; i < answers.getChildCount(); i++) {
            View answer = answers.getChildAt(i);
            String text = ((TextView) answer.findViewById(R.id.answerText)).getText().toString();
            for (Answer candidate : game.question.answers) {
                // Answers hidden by a hint are never tapped.
                if (candidate.getAnswerText().equals(text) && candidate.isCorrect() == correct && answer.getVisibility() == View.VISIBLE) {
                    answer.performClick();
                    return answer;
                }
            }
        }
        throw new AssertionError("no such answer");
    }

    /** types a word from the letters under a single-answer question */
    static void type(GameActivity game, String word) {
        RecyclerView letters = game.answerContainer.findViewById(R.id.letterLayout);
        // Upper-cased to match the tiles. Only a visible tile is tapped; a letter with no visible
        // tile is skipped without failing.
        for (char c : word.toUpperCase().toCharArray()) {
            for (int i = 0; i < letters.getChildCount(); i++) {
                View letter = letters.getChildAt(i);
                if (((TextView) letter.findViewById(R.id.letter)).getText().toString().equals(String.valueOf(c))
                        && letter.findViewById(R.id.letter).getVisibility() == View.VISIBLE) {
                    letter.performClick();
                    break;
                }
            }
            // Lets each tap's posted work finish before the next letter.
            idle(300);
        }
    }

    static int coins() {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getIntValue(PreferencesManager.COINS_EARNED, 0);
    }

    static void setCoins(int coins) {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(PreferencesManager.COINS_EARNED, coins);
    }
}
