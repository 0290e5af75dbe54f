/*
 * Shows the question image uncovered, resolving the drawable from the image name without its
 * extension and falling back to the launcher icon when no such drawable exists.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenlerix.R;
import com.zenlerix.models.Question;

public class NoCoverController extends MasterController{

    Context mContext;
    private ImageView imagePreview;

    public NoCoverController(View rootView){
        this.root = rootView.findViewById(R.id.root);
        this.imagePreview = rootView.findViewById(R.id.imagePreview);
    }

    @Override
    public void setQuestion(Question question , Context context) {
        super.setQuestion(question, context);
        mContext = context;
        // An empty image name leaves imagePreview unchanged, so it keeps whatever it showed
        // before.
        if( !question.getImage().equals("") ) {
            int resId = context.getResources().getIdentifier(question.getImage().split("\\.")[0], "drawable", context.getPackageName());
            // getIdentifier returns 0 when the name matches no drawable.
            if (resId != 0)
                imagePreview.setImageResource(resId);
            else
                imagePreview.setImageResource(R.drawable.ic_launcher);
        }
    }
}
