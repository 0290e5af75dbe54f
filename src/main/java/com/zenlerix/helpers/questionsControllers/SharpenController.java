/*
 * Shows a question's picture at reduced resolution, and each hint request shows it less coarse
 * until the last entry of COARSENESS. setQuestion loads the drawable named by the image file name
 * and resets to the coarsest level. showNativeIfExist puts the full picture in place.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zenlerix.R;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

public class SharpenController extends MasterController {

    // how coarse the picture shows, from the start to the last sharpen hint
    private static final int[] COARSENESS = {12, 6, 3};

    private ImageView imagePreview;
    private Bitmap picture;
    private int sharpenLevel;

    public SharpenController(View rootView) {
        this.root = rootView.findViewById(R.id.root);
        this.imagePreview = rootView.findViewById(R.id.imagePreview);
    }

    @Override
    public void setQuestion(Question question, Context context) {
        super.setQuestion(question, context);
        // The extension is dropped to get the resource name, for example "cat.png" becomes "cat".
        picture = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(question.getImage().split("\\.")[0], "drawable", context.getPackageName()));
        sharpenLevel = 0;
        showCoarse();
    }

    private void showCoarse() {
        int coarseness = COARSENESS[sharpenLevel];
        // A 600 by 400 picture at coarseness 12 becomes 50 by 33 pixels. Math.max keeps at least
        // one pixel when a side is smaller than the coarseness.
        imagePreview.setImageBitmap(Bitmap.createScaledBitmap(picture, Math.max(1, picture.getWidth() / coarseness), Math.max(1, picture.getHeight() / coarseness), true));
    }

    @Override
    public void hintRequested(HintController hintController) {
        // Two hints reach coarseness 3; further hints change nothing.
        if (sharpenLevel < COARSENESS.length - 1) {
            sharpenLevel++;
            showCoarse();
        }
    }

    @Override
    public void showNativeIfExist() {
        imagePreview.setImageBitmap(picture);
    }
}
