/*
 * Base for the question display controllers. Subclasses assign root in their constructors, then
 * setQuestion prepares the optional over-question layer, and the hook methods let specific
 * question types react to hints and to being fully shown. The layer appears only when the layout
 * contains layoutOverMode and the question has both text and an image; a button then toggles the
 * question text panel.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

public class MasterController {

    RelativeLayout overElement;

    public RelativeLayout root;

    boolean isQuestionVisible;

    TextView questionText;

    ImageView showHideImage;

    public IQuestionInterface myIQuestionInterface;

    View viewOverQuestion;

    public MasterController(){
    }

    /**
     * root must already be set by the subclass, because its children are searched here.
     */
    public void setQuestion(Question question , Context context){
        // The flag starts false, so the first tap on showHideImage makes overElement visible.
        isQuestionVisible = false;
        viewOverQuestion = root.findViewById(R.id.layoutOverMode);
        if( viewOverQuestion != null ) { // If the control exist in the specific question
            if (!question.getText().equals("") && !question.getImage().equals("")) {
                viewOverQuestion.setVisibility(View.VISIBLE);
                questionText = viewOverQuestion.findViewById(R.id.questionText);
                questionText.setText(question.getText());
                questionText.setTypeface(HomeActivity.typeface);
                overElement = viewOverQuestion.findViewById(R.id.overElement);
                showHideImage = viewOverQuestion.findViewById(R.id.showHideImage);

                // setOnClickListener replaces any listener left from a previous question, so
                // repeated calls don't stack toggles.
                showHideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isQuestionVisible = !isQuestionVisible;
                        if(isQuestionVisible){
                            overElement.setVisibility(View.VISIBLE);
                        }else{
                            overElement.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                viewOverQuestion.setVisibility(View.GONE);
            }
        }
    }

    public interface IQuestionInterface{
        void handleNotEnoughMoney();
        void informHintToBlink();
    }

    public void setMyIQuestionInterface(IQuestionInterface i) {
        myIQuestionInterface = i;
    }

    /**
     * These are no-op hooks for subclasses to override; HousesController overrides
     * showNativeIfExist.
     */
    public void showNativeIfExist(){

    }

    public void hintRequested(HintController hintController){

    }

    public void handleQuestionFullShown(){ // We use this for the specific question to do the right behaviour

    }

}
