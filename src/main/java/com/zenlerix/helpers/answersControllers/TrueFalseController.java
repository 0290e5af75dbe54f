/*
 * Shows a two-option question on two prebuilt buttons, each drawn from left, middle and right
 * images. setAnswers shuffles the question's answers and puts the first two on the buttons,
 * storing each answer's correctness as the button's tag. One shared click listener reads that tag,
 * plays a sound, swaps the tapped button's three images to the correct or incorrect set, and
 * reports the end of the question at once. Hint and timeout handling are the inherited no-ops.
 */
package com.zenlerix.helpers.answersControllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.models.Question;

import java.util.Collections;

@Deprecated
public class TrueFalseController extends MasterAnswerController {

    /**
     * Declared here as well as in the base class, so code in this class reads this field rather
     * than the inherited one.
     */
    Question myQuestion;
    Context mContext;
    private RelativeLayout answer1,answer2;
    private ImageView answer1Left,answer1Middle,answer1Right,answer2Left,answer2Middle,answer2Right;
    private TextView answer1Text,answer2Text;
    LayoutInflater mLayoutInflater;




    /**
     * The given view must contain both answer buttons, their three image parts and their text
     * views; each text view gets the shared typeface and the answer text color.
     */
    public TrueFalseController(View root){
        answer1 = (RelativeLayout) root.findViewById(R.id.answer1);
        answer1Left = (ImageView) root.findViewById(R.id.answer1Left);
        answer1Middle= (ImageView) root.findViewById(R.id.answer1Middle);
        answer1Right = (ImageView) root.findViewById(R.id.answer1Right);
        answer1Text = root.findViewById(R.id.answer1Text);

        
        answer1Text.setTypeface(HomeActivity.typeface);
        answer1Text.setTextColor(ContextCompat.getColor(root.getContext(),R.color.answerTextColor));
        answer2 = (RelativeLayout) root.findViewById(R.id.answer2);
        answer2Left= (ImageView) root.findViewById(R.id.answer2Left);
        answer2Middle = (ImageView) root.findViewById(R.id.answer2Middle);
        answer2Right= (ImageView) root.findViewById(R.id.answer2Right);
        answer2Text = root.findViewById(R.id.answer2Text);
        answer2Text.setTypeface(HomeActivity.typeface);
        answer2Text.setTextColor(ContextCompat.getColor(root.getContext(),R.color.answerTextColor));
        // The default button images are looked up by drawable name, with every lookup going
        // through the first image's context.
        answer1Left.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_left", "drawable",answer1Left.getContext().getPackageName()));
        answer1Middle.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_middle", "drawable",answer1Left.getContext().getPackageName()));
        answer1Right.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_right", "drawable",answer1Left.getContext().getPackageName()));
        answer2Left.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_left", "drawable",answer1Left.getContext().getPackageName()));
        answer2Middle.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_middle", "drawable",answer1Left.getContext().getPackageName()));
        answer2Right.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_right", "drawable",answer1Left.getContext().getPackageName()));
    }

    @Override
    public void setAnswers(Question myQuestion,Context mContext) {
        super.setAnswers(myQuestion, mContext);
        this.mContext = mContext;
        this.myQuestion = myQuestion;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        setAnswersOnPosititons();
    }

    private void setAnswersOnPosititons(){
        // Shuffles the question's own answer list in place, so its order also changes for any
        // other holder of the question. Only entries 0 and 1 are shown, so the list needs at least
        // two entries or get(1) throws.
        Collections.shuffle(myQuestion.answers);

        answer1Text.setText(myQuestion.answers.get(0).getAnswerText());
        // The tag holds the answer's correctness as a Boolean, which onClick unboxes to pick the
        // correct or wrong path.
        answer1.setTag(myQuestion.answers.get(0).isCorrect());

        answer2Text.setText(myQuestion.answers.get(1).getAnswerText());
        answer2.setTag(myQuestion.answers.get(1).isCorrect());

        // Both buttons share one listener, which tells them apart by comparing the clicked view
        // with answer1.
        answer1.setOnClickListener(mOnClickListener);
        answer2.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on setAnswersOnPosititons having set a Boolean tag on both buttons; listeners
            // are attached in the same method, so this holds for any click.
            if ((boolean) v.getTag() == true) {
                SoundManager.getInstance(mContext).playSounds(R.raw.correct);
                // Any view other than answer1 is treated as answer2.
                if (v == answer1) {
                    answer1Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_left", "drawable", mContext.getPackageName()));
                    answer1Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_middle", "drawable", mContext.getPackageName()));
                    answer1Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_right", "drawable", mContext.getPackageName()));
                } else {
                    answer2Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_left", "drawable", mContext.getPackageName()));
                    answer2Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_middle", "drawable", mContext.getPackageName()));
                    answer2Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_right", "drawable", mContext.getPackageName()));
                }
                if(myInstanceOfListener!=null){
                    // The question ends immediately on a correct tap, with isSkipPressed false.
                    myInstanceOfListener.endOfQuestion(true,false);
                }
            } else {
                // The wrong path mirrors the correct one, using the incorrect image set and
                // reporting false.
                SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
                if (v == answer1) {
                    answer1Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_left", "drawable", mContext.getPackageName()));
                    answer1Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_middle", "drawable", mContext.getPackageName()));
                    answer1Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_right", "drawable", mContext.getPackageName()));
                } else {
                    answer2Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_left", "drawable", mContext.getPackageName()));
                    answer2Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_middle", "drawable", mContext.getPackageName()));
                    answer2Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_right", "drawable", mContext.getPackageName()));
                }
                if(myInstanceOfListener!=null){
                    myInstanceOfListener.endOfQuestion(false,false);
                }
            }
        }
    };
}
