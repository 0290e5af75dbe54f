/*
 * Configures a 10-coin time-type hint button and sets no use limit, leaving maxHintUsage at its
 * default of 0.
 */
package com.zenlerix.helpers.hint;

import android.view.View;

import com.zenlerix.R;

public class AddTimeHint extends HintController{

    public AddTimeHint(View root) {
        super(root);
        coinsNeeded = 10;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_add_time);
        hintType = TIME_TYPE;
    }
}
