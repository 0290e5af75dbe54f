/*
 * Configures a 30-coin answer-type hint button whose use limit is one less than the question's
 * number of correct answers, so three correct answers allow two uses.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.models.Question;

public class AddOneCorrect extends HintController{

    Question myQuestion;

    public AddOneCorrect(View root, Question question) {
        super(root);
        coinsNeeded = 30;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_add_answer);
        hintType = ANSWER_TYPE;
        myQuestion = question;
        maxHintUsage = myQuestion.numberOfCorrectAnswers -1;
    }
}
