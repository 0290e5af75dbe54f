/*
 * Covers the question image with a 4 by 7 grid of house tiles that the player taps to reveal the
 * image. setQuestion loads the image by name and inflates 28 tiles into row1 to row4. Each tap
 * hides one tile: free while the freeHouses allowance lasts, then for coins at a price that
 * doubles with each purchase. After each reveal, refreshCoinsPreview redraws the tiles with the
 * current price once that price is above zero. showNativeIfExist hides the whole grid.
 */
package com.zenlerix.helpers.questionsControllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.models.Question;

public class HousesController extends MasterController{

    /**
     * This is the price of the next paid tile; it stays 0 until the free allowance runs out.
     */
    int priceValue;
    int freeHousesLeft;

    public boolean alreadyTaped = false;
    private ImageView imagePreview;

    LinearLayout rowMaster;
    LinearLayout row1 , row2 , row3 , row4;

    LayoutInflater layoutInflater;
    Context mContext;


    public HousesController(View rootView, Context context){
        this.root = rootView.findViewById(R.id.root);
        this.imagePreview = rootView.findViewById(R.id.imagePreview);
        this.rowMaster = rootView.findViewById(R.id.rowMaster);
        this.row1 = rootView.findViewById(R.id.row1);
        this.row2 = rootView.findViewById(R.id.row2);
        this.row3 = rootView.findViewById(R.id.row3);
        this.row4 = rootView.findViewById(R.id.row4);
        // The starting allowance of free tiles comes from the freeHouses integer resource and is
        // decremented on each tap.
        freeHousesLeft = context.getResources().getInteger(R.integer.freeHouses);
        priceValue = 0;
    }

    @Override
    public void setQuestion(final Question question , Context context) {
        super.setQuestion(question, context);
        mContext = context;
        if(!question.getImage().equals("")){
            // The file extension is stripped to get the drawable name, so "house.png" resolves the
            // drawable "house".
            imagePreview.setImageResource(imagePreview.getContext().getResources().getIdentifier(question.getImage().split("\\.")[0], "drawable", imagePreview.getContext().getPackageName()));
        }

        layoutInflater = LayoutInflater.from(mContext);

        for(int i=0;i<4;i++) {

            // Rows are looked up by the id names row1 to row4 under root, so those ids must exist
            // inside the root layout.
            LinearLayout rowForPreview = root.findViewById(mContext.getResources().getIdentifier("row" + String.valueOf(i + 1), "id", mContext.getPackageName()));
            for( int j=0 ; j< 7 ; j++ ) {
                LinearLayout itemHouse =  (LinearLayout) layoutInflater.inflate(R.layout.item_house , null);
                itemHouse.setBackgroundResource(mContext.getResources().getIdentifier("reveal_picture_empty", "drawable", mContext.getPackageName()));
                itemHouse.setSoundEffectsEnabled(false);
                rowForPreview.addView(itemHouse);
                // A width of 0 with a weight of 1 makes the seven tiles share each row equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                itemHouse.setLayoutParams(layoutParams);
                itemHouse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
            }
        }
    }


    private void onItemClick(View pressedView){

        int coinsEarned = PreferencesManager.getInstance(mContext).getIntValue(PreferencesManager.COINS_EARNED, 0);

        // Revealed tiles are INVISIBLE, so tapping one again does nothing.
        if(pressedView.getVisibility() != View.INVISIBLE) {

            SoundManager.getInstance(mContext).playSounds(R.raw.open_house);
            // The counter drops on every tap, including a refused purchase, and stays at or below
            // zero once the allowance is used up.
            freeHousesLeft--;
            if( freeHousesLeft <= 0 ){
                if( coinsEarned < priceValue ){
                    if(myIQuestionInterface!=null){
                        myIQuestionInterface.handleNotEnoughMoney();
                    }
                    return;
                }else{
                    PreferencesManager.getInstance(mContext).setIntValue(PreferencesManager.COINS_EARNED, coinsEarned - priceValue);
                }
                pressedView.setVisibility(View.INVISIBLE);
                // With freeHouses set to 3, taps one and two are free. Tap three costs 0 and sets
                // the price to 5 and then to 10, so later tiles cost 10, 20, 40.
                if(priceValue == 0) {
                    priceValue = 5;
                }
                priceValue *= 2;
            }else{
                pressedView.setVisibility(View.INVISIBLE);
            }
            refreshCoinsPreview();
        }
    }

    private void refreshCoinsPreview(){

        for(int i=0;i<4;i++) {

            LinearLayout rowForPreview = root.findViewById(mContext.getResources().getIdentifier("row" + String.valueOf(i + 1), "id", mContext.getPackageName()));
            for( int j=0 ; j< 7 ; j++ ){

                // This relies on each row holding the seven tiles added in setQuestion, in order.
                LinearLayout itemHouse = (LinearLayout) rowForPreview.getChildAt(j);
                AutoResizeTextView coinsTxt = itemHouse.findViewById(R.id.coinsNeeded);
                // Nothing changes while the price is 0. After that, every tile gets the priced
                // background and only unrevealed tiles show the price label.
                if( priceValue > 0) {
                    itemHouse.setBackgroundResource(mContext.getResources().getIdentifier("reveal_picture_priced", "drawable", mContext.getPackageName()));
                    if( itemHouse.getVisibility() != View.INVISIBLE ) {
                        coinsTxt.setVisibility(View.VISIBLE);
                        coinsTxt.setText(String.valueOf(priceValue));
                        coinsTxt.setTypeface(HomeActivity.typeface);
                        coinsTxt.setTextColor(ContextCompat.getColor(mContext, R.color.characterInOptionColor));
                    }
                }
            }
        }
    }

    @Override
    public void showNativeIfExist() {
        // Hides the whole tile grid container rather than individual tiles.
        this.rowMaster.setVisibility(View.GONE);
        this.root.invalidate();
    }
}
