/*
 * Configures a 30-coin answer-type hint button whose use limit is the character count of the
 * question's first answer text, so an answer "CAT" allows three uses.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.models.Question;

public class AddLetterHint extends HintController{

    Question myQuestion;

    public AddLetterHint(View root, Question question) {
        super(root);

        coinsNeeded = 30;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_add_letter);
        hintType = ANSWER_TYPE;
        myQuestion = question;
        maxHintUsage = myQuestion.getAnswers().get(0).getAnswerText().length();
    }
}
