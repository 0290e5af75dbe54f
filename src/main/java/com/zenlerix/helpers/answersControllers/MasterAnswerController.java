/*
 * Base type for answer controllers: it holds the current question and the listener and has no-op
 * methods that subclasses override. IAnswerListener is how a controller reports endings, timer
 * resets, wrong answers and hint progress back to its host.
 */
package com.zenlerix.helpers.answersControllers;

import android.content.Context;

import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

public class MasterAnswerController {
    Question myQuestion;
    IAnswerListener myInstanceOfListener;

    public void setMyInstanceOfListener(IAnswerListener myInstanceOfListener) {
        this.myInstanceOfListener = myInstanceOfListener;
    }

    public void setAnswers(Question myQuestion, Context mContext){};

    public void hintRequested(HintController hint){};

    public void showCorrectAnswer(){};

    public void handleTimeLeft(){};

    /**
     * Callbacks a controller makes while a question is shown; the host implements them.
     */
    public interface IAnswerListener{
        void endOfQuestion(boolean correctness,boolean isSkipPressed);
        void resetCountDownTimerButNotStartIt(boolean finishByCorrectAnswer);
        void informQuestionToDisplayHimself();
        void answerIncorrect();
        void notifyHintToIncrement();
    }
}
