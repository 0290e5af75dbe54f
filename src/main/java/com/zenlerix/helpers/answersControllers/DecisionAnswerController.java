/*
 * Lays out one question's answers as equal-height rows in a vertical list, keeping every correct
 * answer and a capped number of wrong ones in shuffled order. Taps mark rows correct or incorrect.
 * The question ends when all correct answers are found, at the first wrong tap, or when time runs
 * out. Hints either hide a wrong row or reveal a correct one. The fields numOfCorrect, enableTap
 * and isTimeLeft are shared by taps, hints and the timeout, and setAnswers must run before any of
 * them. Every ending goes through handleEndOfQuestion, which resets the timer, may highlight the
 * correct answers, and reports to the listener after a configured delay.
 */
package com.zenlerix.helpers.answersControllers;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Answer;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DecisionAnswerController extends MasterAnswerController {

    private Context mContext;
    /**
     * Clones of the question's answers in display order: entry i belongs to child i of root and to
     * the view tagged i, and the tap and hint flags are set on these clones.
     */
    private ArrayList<Answer> tmpAnswers;
    private LayoutInflater mLayoutInflater;
    private LinearLayout root;

    /**
     * Counts correct answers found by taps and by hints together, and is compared with
     * myQuestion.numberOfCorrectAnswers to detect the end of the question.
     */
    private int numOfCorrect;
    /**
     * Cleared when a tap ends the question, so later taps are ignored and handleTimeLeft does not
     * end the question a second time.
     */
    private boolean enableTap;
    private boolean isTimeLeft = false;

    public DecisionAnswerController(View root){
        // The given view must contain a LinearLayout with id root, which holds one child per
        // displayed answer.
        this.root = (LinearLayout) root.findViewById(R.id.root);
        this.numOfCorrect = 0;
        this.enableTap = true;
    }

    @Override
    public void setAnswers(Question myQuestion, Context mContext) {
        super.setAnswers(myQuestion, mContext);
        this.mContext = mContext;
        this.myQuestion = myQuestion;
        tmpAnswers = new ArrayList<>();
        // Keep every correct answer and at most maxBadAnswers wrong ones
        int numOfBadAnswers =0;
        for(int i=0;i<this.myQuestion.answers.size();i++){
            // Both flags are cleared on the question's own answers before cloning, so a question
            // shown again does not carry over state from its previous display.
            this.myQuestion.answers.get(i).isAlreadyAnswered =false;
            this.myQuestion.answers.get(i).isAlreadyRemoved = false;
            if(this.myQuestion.answers.get(i).isCorrect()){
                tmpAnswers.add(this.myQuestion.answers.get(i).clone());
            }else{
                numOfBadAnswers++;
                // Wrong answers are kept in list order until the cap is reached: with
                // maxBadAnswers 3, one correct and five wrong answers give four rows, holding the
                // first three wrong answers.
                if(numOfBadAnswers<=mContext.getResources().getInteger(R.integer.maxBadAnswers))
                    tmpAnswers.add(this.myQuestion.answers.get(i).clone());
            }
        }
        mLayoutInflater = LayoutInflater.from(mContext);
        // Shuffling after selection means only the display order is random, not which wrong
        // answers were kept.
        Collections.shuffle(tmpAnswers);
        setAnswersOnPositions();
    }

    private void setAnswersOnPositions(){
        root.removeAllViews();
        // With a weight sum equal to the row count and a weight of 1 per row, the rows share the
        // height equally, so four answers each get a quarter.
        root.setWeightSum(tmpAnswers.size());
        root.setOrientation(LinearLayout.VERTICAL);
        for(int i=0;i<tmpAnswers.size();i++){
            RelativeLayout answerContainer = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_decision_answer,null);
            answerContainer.setSoundEffectsEnabled(false);
            answerContainer.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn", "drawable", mContext.getPackageName()));
            AutoResizeTextView tv = answerContainer.findViewById(R.id.answerText);
            tv.setText(tmpAnswers.get(i).getAnswerText());
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.answerTextColor));
            tv.setTypeface(HomeActivity.typeface);
            root.addView(answerContainer);
            LinearLayout.LayoutParams lls = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
            lls.weight=1f;
            answerContainer.setLayoutParams(lls);

            // The tag is the row's index in tmpAnswers; it stays valid because root was emptied
            // and children are added in the same order.
            answerContainer.setTag(i);
            answerContainer.setOnClickListener((v) -> {
                int pos = (int) v.getTag();
                // Taps are ignored after the question has ended by tap, on rows already marked
                // correct, and after time runs out.
                if (!enableTap || tmpAnswers.get(pos).isAlreadyAnswered || isTimeLeft)
                    return;
                if (tmpAnswers.get(pos).isCorrect()) {
                    SoundManager.getInstance(mContext).playSounds(R.raw.correct);
                    tmpAnswers.get(pos).isAlreadyAnswered = true;
                    v.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
                    numOfCorrect++;
                    // With two correct answers, the first correct tap raises numOfCorrect to 1 and
                    // notifies the hint; the second raises it to 2 and ends the question as
                    // correct.
                    if(numOfCorrect ==myQuestion.numberOfCorrectAnswers){
                        enableTap = false;
                        handleEndOfQuestion(true);
                    }else{
                        if(myInstanceOfListener!=null){
                            myInstanceOfListener.notifyHintToIncrement();
                        }
                    }
                } else {
                    // A single wrong tap ends the question and blocks all further taps.
                    enableTap = false;
                    SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
                    v.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_incorrect", "drawable", mContext.getPackageName()));
                    // The end-of-question sequence runs here only when a listener is set.
                    if(myInstanceOfListener!=null){
                        myInstanceOfListener.answerIncorrect();
                        handleEndOfQuestion(false);
                    }
                }
            });
        }
    }

    @Override
    public void hintRequested(HintController hint) {
        // Hints do nothing once time has run out.
        if(isTimeLeft)
            return;
        // A single correct answer: hide one wrong answer; otherwise reveal one correct answer
        if(myQuestion.numberOfCorrectAnswers==1){
            Log.i("REMOVE","ima samo jedan tacan odgovor");
            ArrayList<Integer> notDisplayedPosotions = new ArrayList<>();
            for(int i=0;i<tmpAnswers.size();i++){
                Answer obj = tmpAnswers.get(i);
                if(!obj.isCorrect() && !obj.isAlreadyRemoved){
                    notDisplayedPosotions.add(i);
                    Log.i("REMOVE","pitanje "+i+" je potencijalno za sklanjanje");
                }else {
                    Log.i("REMOVE","pitanje "+i+" je ili tacno ili vec sklonjeno");
                }
            }
            // A row is hidden only while more than one wrong row is visible, so one wrong answer
            // always stays. With three wrong rows, at most two hints can hide rows.
            if(notDisplayedPosotions.size()>1){
                int idx = new Random().nextInt(notDisplayedPosotions.size());
                Log.i("REMOVE","Izabrano je pitanje "+notDisplayedPosotions.get(idx)+" ");
                tmpAnswers.get(notDisplayedPosotions.get(idx)).isAlreadyRemoved = true;
                // INVISIBLE keeps the row's space, so the other rows do not move and child indexes
                // stay aligned with tmpAnswers.
                root.getChildAt(notDisplayedPosotions.get(idx)).setVisibility(View.INVISIBLE);
                root.getChildAt(notDisplayedPosotions.get(idx)).invalidate();
                root.invalidate();
            }
        }
        else{
            ArrayList<Integer> correctPositions = new ArrayList<>();
            for(int i=0;i<tmpAnswers.size();i++){
                Answer obj = tmpAnswers.get(i);
                if(obj.isCorrect() && !obj.isAlreadyAnswered){
                    correctPositions.add(i);
                }
            }
            // Allows one fewer hint than there are correct answers. With three correct answers,
            // maxHintUsage is 2.
            hint.maxHintUsage=myQuestion.numberOfCorrectAnswers-1;
            // Needs at least one unrevealed correct answer, because Random.nextInt throws for a
            // bound of 0.
            int randomIdx = new Random().nextInt(correctPositions.size());
            tmpAnswers.get(correctPositions.get(randomIdx)).isAlreadyAnswered=true;
            root.getChildAt(correctPositions.get(randomIdx)).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
            numOfCorrect++;
            // The hint count is set from numOfCorrect, so correct taps count as well. With three
            // correct answers, one tap followed by one hint gives 2, which reaches maxHintUsage
            // and hides the hint button.
            hint.numOfHintUsed = numOfCorrect;
            if(hint.maxHintUsage<=hint.numOfHintUsed){
                hint.root.setVisibility(View.GONE);
                hint.callHintRefresh();
            }
            // A hint that reveals the last correct answer ends the question as correct.
            if(numOfCorrect>=myQuestion.numberOfCorrectAnswers){
                handleEndOfQuestion(true);
            }
        }
        super.hintRequested(hint);
    }

    @Override
    public void showCorrectAnswer() {
        for(int i=0;i<root.getChildCount();i++){
            // Child i and tmpAnswers entry i are the same answer, because both follow the shuffled
            // order.
            if(tmpAnswers.get(i).isCorrect()){
                root.getChildAt(i).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
            }
        }
    }

    @Override
    public void handleTimeLeft() {
        // The flag is set before the check so that taps and hints stop at once. If a tap has
        // already ended the question, enableTap is false and no second ending is started.
        isTimeLeft = true;
        if(enableTap){
            handleEndOfQuestion(false);
        }
    }

    private void handleEndOfQuestion(boolean isCorrect){
        if(myInstanceOfListener!=null){
            // The listener learns the result and resets the timer before the delay starts.
            myInstanceOfListener.resetCountDownTimerButNotStartIt(isCorrect);
        }
        // A resource flag decides whether all correct answers are highlighted; it applies to
        // correct and wrong endings alike.
        if(mContext.getResources().getBoolean(R.bool.showCorrectWhenAnsweredWrong)){
            showCorrectAnswer();
            if(myInstanceOfListener!=null){
                myInstanceOfListener.informQuestionToDisplayHimself();
            }
        }
        // Only onFinish matters here: after delayMoveToNextQuestion milliseconds the result is
        // reported with isSkipPressed false, and the 10 ms ticks do nothing.
        new CountDownTimer(mContext.getResources().getInteger(R.integer.delayMoveToNextQuestion), 10) {


            @Override
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                myInstanceOfListener.endOfQuestion(isCorrect,false);
            }

        }.start();
    }
}
