/*
 * Runs the endless game mode: each question gets its own countdown, and the player has three lives
 * shown by the indicators error1 to error3. Starting a game sets the question's time budget in
 * getControllerByView, builds a CountDownTimer with setCountDownTimer and starts it unless a
 * dialog or interstitial is up. When a question ends, the timer is cancelled and coins are saved
 * for a correct answer. resetCountDownTimerButNotStartIt then animates the time bar back to full,
 * takes a life on a wrong answer and blinks the lost indicator. Star scoring uses the time left
 * captured during that reset.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.SoundManager;

import java.util.ArrayList;

public class GameEndlessModeActivity extends GameActivity {
    Handler errorHandler;
    String currentError;
    int errorClickCounter;
    Runnable errorRunnable;
    boolean blink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Three lives match the three indicator views error1 to error3 that
        // resetCountDownTimerButNotStartIt redraws after each wrong answer.
        livesLeft=3;

        startGame();

    }

    @Override
    public void startGame() {

        super.startGame();
        getControllerByView();

        startCountDownTimer();

        resetAllFactorThings();

    }

    @Override
    public void setCountDownTimer(long millis) {
        // A timer is built only while openFinishActivity is true; otherwise countDownTimer keeps
        // its previous instance. Ticks every 10 ms keep the millisecond-based seek bar moving
        // smoothly.
        if (!openFinishActivity)
            return;
        // Stored as the length of this question's timer, so scoring can subtract the captured time
        // left from it to get the time spent.
        currentTimeOfCurrentQuestion = millis;
        countDownTimer = new CountDownTimer(millis, 10) {

            public void onTick(long millisUntilFinished) {
                seekBarTimeLeft.setProgress((int) millisUntilFinished);
                currentTimeLeft = millisUntilFinished;
            }

            public void onFinish() {
                currentTimeLeft = 0;
                seekBarTimeLeft.setProgress(0);
                // The time-out goes to answerController only while the flag is still set, but the
                // time-up sound plays in either case.
                if (openFinishActivity)
                    answerController.handleTimeLeft();

                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.time_up);

            }

        };
    }

    @Override
    public void startCountDownTimer() {

        // The timer starts only when it exists, the flag is set and neither a dialog nor an
        // interstitial is showing. If an interstitial is showing, the timer is cancelled, so one
        // started earlier does not keep running.
        if (countDownTimer != null && openFinishActivity && !isSomeDialogUp && !interstitialIsShown) {
            countDownTimer.start();

            Log.i("TAG", "Startovan countDownTimer");
            super.startCountDownTimer();
        }
        if (interstitialIsShown)
            cancelCountDownTimer();
    }

    @Override
    public void cancelCountDownTimer() {

        // Nothing is cancelled while the refill animation runs (loadingNewTimeInProcess), so a
        // cancel that arrives mid-refill leaves the timer alone.
        if (countDownTimer != null && !loadingNewTimeInProcess) {
            countDownTimer.cancel();

            Log.i("TAG", "Startovan countDownTimer");
            super.cancelCountDownTimer();
        }

    }

    @Override
    public void getControllerByView() {

        super.getControllerByView();
        // Input questions use a fixed budget, inputTypeTimeDurationInMilliseconds, for the timer,
        // the bar maximum and maxTimeForAnswer.
        if (isInputType) {
            countDownTimerDuration = inputTypeTimeDurationInMilliseconds;
            seekBarTimeLeft.setMax((int) inputTypeTimeDurationInMilliseconds);
            maxTimeForAnswer = inputTypeTimeDurationInMilliseconds;
            setCountDownTimer(inputTypeTimeDurationInMilliseconds);
        } else {
            // Choice questions get 5000 ms per answer. For example, four answers give 20000 ms.
            countDownTimerDuration = question.answers.size() * 5000;
            seekBarTimeLeft.setMax(question.answers.size() * 5000);
            maxTimeForAnswer = question.answers.size() * 5000;
            setCountDownTimer(question.answers.size() * 5000);
        }
        Log.i("TAG", "max je : " + maxTimeForAnswer);
        // The bar and currentTimeLeft start full, so the question begins at its full budget even
        // before the first tick.
        seekBarTimeLeft.setProgress((int) maxTimeForAnswer);
        currentTimeLeft = maxTimeForAnswer;

    }

    @Override
    public void populateViewsToShow() {
        if (question.questionType == BasicConst.INPUT_TYPE) {
            getInputTypeViewsToShow();
        } else {
            viewsToShow = new ArrayList<View>();
            // A question with a non-empty image gets the no-cover layout tagged "noCoverType";
            // otherwise it gets the text-only layout tagged "only_type".
            if (!question.getImage().equals("")) {
                viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
                viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
            } else {
                viewsToShow.add(mInflater.inflate(R.layout.only_text_question_item, null));
                viewsToShow.get(viewsToShow.size() - 1).setTag("only_type");
            }
        }
    }


    @Override
    public void endOfQuestion(boolean isAnswerCorrect, boolean isSkipPressed) {
        // With no lives left, openFinishActivity() is called first, and the remaining steps below
        // still run afterwards.
        if (livesLeft == 0)
            openFinishActivity();
        cancelCountDownTimer();
        if (isAnswerCorrect)
            calculateAndSaveCoins();

        animateAllViewsOnQuestionChange();

    }

    @Override
    public void showNextQuestion() {
        super.showNextQuestion();
        // Starts the timer that getControllerByView built for the new question, provided the
        // conditions in startCountDownTimer allow it.
        startCountDownTimer();
        usePauseOnCurrentQuestion = false;

    }

    @Override
    public void resetCountDownTimerButNotStartIt(boolean isAnswerCorrect) {
        super.resetCountDownTimerButNotStartIt(isAnswerCorrect);
        // Animates the bar from its current progress back to maxTimeForAnswer over
        // resetProgressDuration.
        ObjectAnimator animation = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(), (int) maxTimeForAnswer);
        animation.setDuration(getResources().getInteger(R.integer.resetProgressDuration));
        animation.setInterpolator(new LinearInterpolator());
        // The time left at the moment of answering is kept for star scoring, before
        // currentTimeLeft is set back to the full budget.
        timeForCalculation = currentTimeLeft;

        currentTimeLeft = maxTimeForAnswer;
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While this flag is true, cancelCountDownTimer does nothing, so the refill cannot
                // be interrupted.
                loadingNewTimeInProcess = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingNewTimeInProcess = false;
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
        if (!isAnswerCorrect){
            livesLeft--;
            boolean isFirstWrong=true;
            // Indicators below livesLeft show the correct image, the first one at livesLeft shows
            // wrong and blinks, and the rest show wrong. For example, when lives drop from 3 to 2,
            // error1 and error2 stay correct and error3 turns wrong and blinks.
            for (int i=0; i<3; i++) {
                if (i<livesLeft){
                    ((ImageView) findViewById(getResources().getIdentifier("error" + (i + 1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
                }
                else if (isFirstWrong){
                    ((ImageView) findViewById(getResources().getIdentifier("error" + (i + 1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_wrong", "drawable", getPackageName()));
                    isFirstWrong=false;
                    currentError="error"+(i+1);
                    // The runnable runs six times, 250 ms apart. The first five runs toggle
                    // visibility according to blink, and the sixth forces the indicator to VISIBLE
                    // so it never stays hidden.
                    errorClickCounter=6;
                    errorHandler=new Handler();
                    // Blinks the indicator of the life just lost, then leaves it visible
                    errorRunnable = new Runnable() {
                        public void run() {
                            errorClickCounter--;
                            if (errorClickCounter>0) {
                                if (blink)
                                    findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.INVISIBLE);
                                else
                                    findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.VISIBLE);
                                blink=!blink;
                                errorHandler.postDelayed(errorRunnable, 250);
                            }
                            else
                                findViewById(getResources().getIdentifier(currentError, "id", getPackageName())).setVisibility(View.VISIBLE);
                        }
                    };
                    // The first run comes 250 ms after the wrong answer; each later run
                    // reschedules itself while the counter is still positive.
                    errorHandler.postDelayed(errorRunnable, 250);
                }
                else {
                    ((ImageView) findViewById(getResources().getIdentifier("error" + (i + 1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_wrong", "drawable", getPackageName()));
                }
            }

        }
    }

    @Override
    public int calculateStarsEarnedInCurrentQuestion(float pauseFactor) {
        Log.i("TAG", "currentTimeOfCurrentQuestion" + currentTimeOfCurrentQuestion);
        Log.i("TAG", "currentTimeLeft" + currentTimeLeft);
        Log.i("TAG", "maxTimeForAnswer" + maxTimeForAnswer);
        // The score scales the unspent share of the budget by pauseFactor and by difficulty (×1 at
        // difficulty 1, ×2 at difficulty 3). Example: a budget of 20000, a timer length of 20000
        // and 15000 captured left give 5000 spent, so 100 − 25 = 75; at difficulty 3 with
        // pauseFactor 1 that is 150.
        return (int) (pauseFactor * (1 + (0.5 * (question.getDifficulty()-1))) *
                (100f -
                        (float) ((currentTimeOfCurrentQuestion - timeForCalculation) * 100) / maxTimeForAnswer));


    }

}
