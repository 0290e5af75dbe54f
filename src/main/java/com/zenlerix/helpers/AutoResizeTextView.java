package com.zenlerix.helpers;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * TextView that shrinks its text to fit its bounds
 */
public class AutoResizeTextView extends AutofitTextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
