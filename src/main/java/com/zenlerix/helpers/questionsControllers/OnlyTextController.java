/*
 * Shows a text-only question. The constructor styles root with the answer_text_bg_middle drawable
 * and a question text color, and setQuestion fills in the text after the base class handles the
 * over-question layer.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenlerix.R;
import com.zenlerix.models.Question;

import me.grantland.widget.AutofitTextView;

public class OnlyTextController extends MasterController{

    Context mContext;
    private AutofitTextView questionText;

    public OnlyTextController(View rootView){
        this.root = rootView.findViewById(R.id.root);
        // The background is looked up by name at runtime rather than through a generated R
        // constant.
        root.setBackgroundResource(rootView.getContext().getResources().getIdentifier("answer_text_bg_middle" , "drawable" , rootView.getContext().getPackageName()));
        this.questionText = rootView.findViewById(R.id.questionText);
        this.questionText.setTextColor(ContextCompat.getColor(rootView.getContext() , R.color.questionTextColor));
    }

    @Override
    public void setQuestion(Question question , Context context) {
        super.setQuestion(question, context);

        mContext = context;
        this.questionText.setText(question.getText());
    }
}
