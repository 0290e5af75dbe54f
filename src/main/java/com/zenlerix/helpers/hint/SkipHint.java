/*
 * Configures a 200-coin skip-type hint button and sets no use limit, leaving maxHintUsage at its
 * default of 0.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;

public class SkipHint extends HintController{

    public SkipHint(View root) {
        super(root);
        coinsNeeded = 200;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_skip);
        hintType = SKIP_TYPE;
    }
}
