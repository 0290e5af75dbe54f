/*
 * Turns a hint button layout into a coin-priced hint. The constructor caches the price label and
 * the icon and installs a click handler; each subclass then sets coinsNeeded, the icon, hintType
 * and usually maxHintUsage after calling super. A paid click reads the coin balance from
 * PreferencesManager, subtracts the current price, doubles the price, counts the use and reports
 * it to the listener along with hintType. When the count reaches maxHintUsage the button is hidden
 * and the listener is asked to refresh the hints. Uses can also be counted without payment through
 * handleQuestionRequestToIncrementNumOfHints.
 */
package com.zenlerix.helpers.hint;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zenlerix.GameActivity;
import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.models.Question;

/**
 * Base for the hint buttons bought with coins during a question
 */
public class HintController {

    /**
     * These values are passed to IHintListener.useHint so the listener can tell which kind of hint
     * was bought.
     */
    public static final int ANSWER_TYPE=1;
    public static final int QUESTION_TYPE=2;
    public static final int TIME_TYPE=3;
    public static final int SKIP_TYPE=4;

    public View root;
    public AutoResizeTextView coinsForHint;
    public ImageView backgroundImage;
    int coinsNeeded;
    IHintListener myListener;
    int hintType;

    public int maxHintUsage; // Max for each question. This is inserted from outsider in the specific question
    public int numOfHintUsed;

    public HintController(View root){
        this.root = root;
        this.numOfHintUsed = 0;
        root.setSoundEffectsEnabled(false);
        coinsForHint = (AutoResizeTextView) this.root.findViewById(R.id.coinsForHint);
        backgroundImage = (ImageView) this.root.findViewById(R.id.backgroundImage);
        coinsForHint.setTypeface(HomeActivity.typeface);
        coinsForHint.setTextColor(ContextCompat.getColor(this.root.getContext(),R.color.helpPriceColor));

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Too few coins reports notEnoughCoins. Enough coins while
                // GameActivity.isCountDownStarted is false does nothing and charges nothing.
                if(checkIfUserHaveEnoughCoins()) {
                    if (GameActivity.isCountDownStarted) {

                        // Decrease coins for user
                        int numberOfCoinsEarned = PreferencesManager.getInstance(HintController.this.root.getContext()).getIntValue(PreferencesManager.COINS_EARNED, 0);
                        PreferencesManager.getInstance(HintController.this.root.getContext()).setIntValue(PreferencesManager.COINS_EARNED, numberOfCoinsEarned - coinsNeeded);

                        // Each paid use doubles the next price, for example 30, then 60, then 120.
                        coinsNeeded = 2 * coinsNeeded;
                        coinsForHint.setText(String.valueOf(coinsNeeded));

                        numOfHintUsed++;
                        // The listener is told after numOfHintUsed is incremented and before any
                        // hide.
                        if (myListener != null) {
                            myListener.useHint(hintType , HintController.this);
                        }

                        if( maxHintUsage == numOfHintUsed){
                            v.setVisibility(View.GONE);
                            callHintRefresh();
                        }

                    }

                }else{
                    if(myListener!=null){
                        myListener.notEnoughCoins();
                    }
                }
            }
        });
    }

    public interface IHintListener{
        void notEnoughCoins();
        void useHint(int type , HintController res);
        void callHintsRefresh(HintController hintController);
    }

    public void callHintRefresh(){
        if(myListener!=null){
            myListener.callHintsRefresh(this);
        }
    }

    public void handleQuestionRequestToIncrementNumOfHints(){
        numOfHintUsed++;
        // Unlike the click path, the price doubles only when the button stays visible, and no
        // coins are taken.
        if( maxHintUsage == numOfHintUsed){
            root.setVisibility(View.GONE);
            callHintRefresh();
        }else {
            coinsNeeded = 2 * coinsNeeded;
            coinsForHint.setText(String.valueOf(coinsNeeded));
        }
    }

    /**
     * A missing balance counts as 0, so any positive price fails this check.
     */
    public boolean checkIfUserHaveEnoughCoins(){
        return coinsNeeded <= PreferencesManager.getInstance(root.getContext()).getIntValue(PreferencesManager.COINS_EARNED,0);
    }

    public void setMyListener(IHintListener myListener) {
        this.myListener = myListener;
    }

    /**
     * These are empty hooks; ScratchHint overrides blink.
     */
    public void blink(){

    }

    public void checkExistance(Question question){

    }
}
