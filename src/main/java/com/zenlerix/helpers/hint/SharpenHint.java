/*
 * Configures a 200-coin question-type hint button limited to two uses per question, after which
 * the base click handler hides it.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;

public class SharpenHint extends HintController {

    public SharpenHint(View root) {
        super(root);
        coinsNeeded = 200;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_sharpen);
        hintType = QUESTION_TYPE;

        maxHintUsage = 2;
    }
}
