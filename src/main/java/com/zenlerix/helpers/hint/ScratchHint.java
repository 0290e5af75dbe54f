/*
 * Configures a 200-coin question-type hint button and overrides blink to flash the button through
 * the thread's message loop before leaving it visible.
 */
package com.zenlerix.helpers.hint;

import android.os.Handler;
import android.view.View;

import com.zenlerix.R;

public class ScratchHint extends HintController {

    Runnable blinkRunnable;
    Handler handler;
    int numOfBlink = 7;
    int currNumOfBlink = 0;

    public ScratchHint(View root) {
        super(root);

        coinsNeeded = 200;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_scratch);
        hintType = QUESTION_TYPE;
    }

    @Override
    public void blink() {
        currNumOfBlink = 0;
        // A new Handler binds to the calling thread's Looper, so blink must run on a thread that
        // has one, such as the main thread.
        handler = new Handler();
        blinkRunnable = new Runnable() {
            @Override
            public void run() {
                currNumOfBlink = currNumOfBlink+1;
                // Runs 1 to 6 alternate between visible (odd) and invisible (even) and repost
                // every 200 ms; run 7 restores VISIBLE and stops reposting.
                if(currNumOfBlink<numOfBlink){
                    if(currNumOfBlink % 2 == 0){
                        root.setVisibility(View.INVISIBLE);
                    }else{
                        root.setVisibility(View.VISIBLE);
                    }
                    handler.postDelayed(blinkRunnable,200);
                }else{
                    root.setVisibility(View.VISIBLE);
                }
            }
        };
        handler.post(blinkRunnable);

    }
}
