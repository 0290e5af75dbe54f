package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenlerix.helpers.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a launcher does and follows the activities it opens.
 */
final class App {

    private App() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static HomeActivity startHome() {
        // the scratch question's hand, shown until it was seen twice, animates endlessly: Robolectric's looper
        // then never goes idle
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(500);
        return home;
    }

    /** the activity that the given one started last, created and resumed */
    static <T extends Activity> T next(Activity from, Class<T> type) {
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
            if (button.getTag().equals(tag)) {
                button.performClick();
            }
        }
    }

    static <T extends GameActivity> T startGame(Class<T> type) {
        HomeActivity home = startHome();
        tapHomeButton(home, type == GameTimeModeActivity.class ? 1 : 2);
        return next(home, type);
    }

    /** moves the game on to its next questions until one shows in the view with the given tag */
    static void showQuestionIn(GameActivity game, String viewTag) {
        for (int i = 0; i < 200 && !game.currentQuestionView.getTag().equals(viewTag); i++) {
            game.cancelCountDownTimer();
            game.showNextQuestion();
        }
        assertEquals(viewTag, game.currentQuestionView.getTag());
    }
}
