/*
 * Configures a 30-coin answer-type hint button whose use limit always leaves one wrong answer
 * standing.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;
import com.zenlerix.models.Question;

public class RemoveWrongAnswerHint extends HintController{

    Question myQuestion;

    public RemoveWrongAnswerHint(View root , Question question) {
        super(root);

        myQuestion = question;
        // With four answers and one correct answer, 4 - 1 - 1 = 2 removals are allowed.
        maxHintUsage = myQuestion.answers.size() - myQuestion.numberOfCorrectAnswers -1;

        coinsNeeded = 30;
        coinsForHint.setText(String.valueOf(coinsNeeded));

        backgroundImage.setImageResource(R.drawable.hint_remove_wrong);
        hintType = ANSWER_TYPE;
    }
}
