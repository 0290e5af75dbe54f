/*
 * Runs the timed game mode: one countdown of maxGameTime seconds spans the whole game, and the
 * lives indicators are hidden. Each answer moves the remaining time on the seek bar with an
 * animation. A correct answer adds correctAnswerReward seconds, capped at the maximum, and a wrong
 * one subtracts wrongAnswerPenalty seconds, with a floor of 10 ms. showNextQuestion then rebuilds
 * the timer from the bar's progress, so the bar carries the remaining time between questions. When
 * the countdown finishes, the game ends through openFinishActivity().
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.SoundManager;

import java.util.ArrayList;

public class GameTimeModeActivity extends GameActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        errorsContainer.setVisibility(View.GONE);
        startGame();

    }

    @Override
    public void startGame() {

        super.startGame();
        getControllerByView();

        // The timer, bar maximum and progress all use maxGameTime converted to milliseconds; for
        // example, a value of 60 gives 60000. maxTimeForAnswer stays per question at 5000 ms per
        // answer and serves star scoring.
        setCountDownTimer(getResources().getInteger(R.integer.maxGameTime) * 1000);
        countDownTimerDuration = getResources().getInteger(R.integer.maxGameTime) * 1000;
        seekBarTimeLeft.setMax(getResources().getInteger(R.integer.maxGameTime) * 1000);
        maxTimeForAnswer = question.answers.size() * 5000;
        seekBarTimeLeft.setProgress((int) countDownTimerDuration);
        currentTimeLeft = countDownTimerDuration;
        startCountDownTimer();

        resetAllFactorThings();


    }

    @Override
    public void populateViewsToShow() {
        // Input-type questions are skipped in this mode
        while (question.questionType == BasicConst.INPUT_TYPE){
            // The loop relies on getNextQuestion eventually returning a question that is not of
            // the input type.
            question=getNextQuestion();
        }
        viewsToShow = new ArrayList<View>();
        if (question.getImage().equals("")) {
            viewsToShow.add(mInflater.inflate(R.layout.only_text_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("only_type");
        } else {
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            // In this mode, both layouts get the same "only_type" tag.
            viewsToShow.get(viewsToShow.size() - 1).setTag("only_type");

        }
    }

    @Override
    public void setCountDownTimer(long millis) {
        if (!openFinishActivity)
            return;
        currentTimeOfCurrentQuestion = millis;
        countDownTimer = new CountDownTimer(millis, 10) {

            public void onTick(long millisUntilFinished) {
                seekBarTimeLeft.setProgress((int) millisUntilFinished);
                currentTimeLeft = millisUntilFinished;
            }

            public void onFinish() {
                currentTimeLeft = 0;
                seekBarTimeLeft.setProgress(0);
                if (openFinishActivity) {
                    // A time-out here ends the whole game: the controller is told and then
                    // openFinishActivity() is called.
                    answerController.handleTimeLeft();
                    openFinishActivity();
                }
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.time_up);
            }

        };
    }

    @Override
    public void startCountDownTimer() {

        if (countDownTimer != null && openFinishActivity && !isSomeDialogUp && !interstitialIsShown) {
            countDownTimer.start();
            super.startCountDownTimer();
        }
    }

    @Override
    public void cancelCountDownTimer() {

        if (countDownTimer != null && !loadingNewTimeInProcess) {
            countDownTimer.cancel();

            super.cancelCountDownTimer();
        }

    }

    @Override
    public void getControllerByView() {

        super.getControllerByView();

    }


    @Override
    public void endOfQuestion(boolean isAnswerCorrect, boolean isSkipPressed) {

        cancelCountDownTimer();
        if (isAnswerCorrect)
            calculateAndSaveCoins();

        animateAllViewsOnQuestionChange();

    }

    @Override
    public void showNextQuestion() {
        super.showNextQuestion();
        // A new timer starts from the bar progress that the reward or penalty animation left
        // behind, so the question continues the shared game time. currentTimeOfCurrentQuestion
        // takes that value.
        setCountDownTimer(seekBarTimeLeft.getProgress());
        startCountDownTimer();
        usePauseOnCurrentQuestion = false;
    }

    @Override
    public void resetCountDownTimerButNotStartIt(boolean isAnswerCorrect) {
        super.resetCountDownTimerButNotStartIt(isAnswerCorrect);

        ObjectAnimator animation=null;
        if (isAnswerCorrect) {
            Log.i("TagTime", "isAnswerCorrect==true");
            // Example: progress 50000 with a reward of 5 moves to 55000, but never past
            // maxGameTime × 1000.
            animation = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(), Math.min(getResources().getInteger(R.integer.maxGameTime) * 1000, seekBarTimeLeft.getProgress() + (getResources().getInteger(R.integer.correctAnswerReward) * 1000)));

        } else {
            Log.i("TagTime", "isAnswerCorrect==false");

            // The penalty is read from a string and parsed as a float, so fractional seconds work:
            // "2.5" removes 2500 ms. The floor of 10 ms keeps the bar from reaching zero.
            animation = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(), (int) Math.max(10, seekBarTimeLeft.getProgress() - (Float.valueOf(getString(R.string.wrongAnswerPenalty)).floatValue()) * 1000));
        }
        animation.setDuration(getResources().getInteger(R.integer.resetProgressDuration));
        animation.setInterpolator(new LinearInterpolator());

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loadingNewTimeInProcess = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingNewTimeInProcess = false;
                // The time left before the animation is captured for scoring, and currentTimeLeft
                // then takes the animated bar value that the next timer starts from.
                timeForCalculation = currentTimeLeft;
                currentTimeLeft = seekBarTimeLeft.getProgress();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingNewTimeInProcess = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();

    }

    @Override
    public int calculateStarsEarnedInCurrentQuestion(float pauseFactor) {
        // When the time spent exceeds the per-question budget, the time term becomes 100 − 100, so
        // the score is 0 rather than negative. Example: a budget of 20000, a start of 60000 and
        // 50000 captured left give 10000 spent, so 100 − 50 = 50 at difficulty 1.
        if (currentTimeOfCurrentQuestion - timeForCalculation > maxTimeForAnswer) {
            return (int) (pauseFactor * (1 + (0.5 * (question.getDifficulty() - 1))) *
                    (100f -
                            (maxTimeForAnswer * 100) / maxTimeForAnswer));
        } else {
            return (int) (pauseFactor * (1 + (0.5 * (question.getDifficulty() - 1))) *
                    (100f - ((currentTimeOfCurrentQuestion - timeForCalculation) * 100) / maxTimeForAnswer));
        }

    }

}
