/*
 * Drives a scratch-off question by loading the question image and a scratch overlay into the
 * ScratchView, playing a looping hand animation that shows how to scratch, and reacting to scratch
 * callbacks. A shared preference counter limits the hand hint to the first times it is shown or
 * dismissed. setQuestion must run before handleQuestionFullShown, since that method uses the
 * context setQuestion stores. Hint requests from the host re-enable the blink notification and
 * raise the scratch limit.
 */
package com.zenlerix.helpers.questionsControllers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlerix.Application;
import com.zenlerix.R;
import com.zenlerix.customComponents.ScratchView;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

public class ScratchController extends MasterController
{
	public ScratchView scratchView;
	public ImageView grebGreb;
	Context mContext;
	/**
	 * Gates notifyHintToBlink so the host is told only once until hintRequested sets it back to
	 * true.
	 */
	boolean allowToHintBlink=true;
	/**
	 * Makes the first scratch callback the only one that stops the hand and counts the hint as
	 * seen.
	 */
	boolean firstIn=true;

	public ScratchController(View v)
	{
		root=(RelativeLayout)v;
		scratchView=(ScratchView)v.findViewById(R.id.scratchView);
		grebGreb=(ImageView)v.findViewById(R.id.grebGreb);
	}

	@Override
	public void setQuestion(Question q, final Context mContext)
	{
		super.setQuestion(q, mContext);
		this.mContext=mContext;

		if(!q.getImage().equals(""))
		{
			// The drawable name is the image file name up to its first dot, so "apple.png" looks
			// up drawable "apple"; the drawing bitmap below copies its width and height.
			scratchView.startBitmap=BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(q.getImage().split("\\.")[0], "drawable", mContext.getPackageName()));

			scratchView.bmpForCanvas=Bitmap.createBitmap(scratchView.startBitmap.getWidth(), scratchView.startBitmap.getHeight(), Bitmap.Config.ARGB_4444);

			// The scratch_bg overlay gets its own ARGB_8888 cache of the same size, with a canvas
			// for filling it.
			scratchView.tmpBitmap=BitmapFactory.decodeResource(mContext.getResources(), this.mContext.getResources().getIdentifier("scratch_bg", "drawable", this.mContext.getPackageName()));
			scratchView.mFillCache=Bitmap.createBitmap(scratchView.tmpBitmap.getWidth(), scratchView.tmpBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			scratchView.mFillCanvas=new Canvas(scratchView.mFillCache);

			scratchView.c=new Canvas (scratchView.bmpForCanvas);

			// Brush width scales with screen width, so a width of 1080 gives 54.
			scratchView.setScratchWidth(Application.WIDTH/20.0f);
			scratchView.limitToDrawInPercents=this.mContext.getResources().getInteger(R.integer.freeScreechPercent);
			scratchView.listener=new ScratchView.OnScratchCallback()
			{

				@Override
				public void onScratch(float percent1, float percent2)
				{
					// Runs only after animateHand has created all, and only once per controller:
					// it stops the hand, adds one to the shown counter and hides the hand.
					if (all!=null && firstIn)
					{
						firstIn=false;
						all.cancel();
						int hintScratchShowed=PreferencesManager.getInstance(ScratchController.this.mContext).getIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, 0);
						hintScratchShowed++;
						PreferencesManager.getInstance(ScratchController.this.mContext).setIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, hintScratchShowed);
						grebGreb.setVisibility(View.GONE);
					}
				}

				@Override
				public void notifyHintToBlink()
				{
					if (myIQuestionInterface!=null && allowToHintBlink)
					{
						allowToHintBlink=false;
						myIQuestionInterface.informHintToBlink();
					}
				}
			};
		}

		// The hand appears only while the counter is below 2, and this path shows it without
		// adding to the count.
		int hintScratchShowed=PreferencesManager.getInstance(mContext).getIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, 0);
		if (hintScratchShowed<2)
		{
			grebGreb.setVisibility(View.VISIBLE);
			grebGreb.setImageResource(this.mContext.getResources().getIdentifier("hand", "drawable", this.mContext.getPackageName()));
			animateHand();
		}
	}

	@Override
	public void handleQuestionFullShown()
	{
		int hintScratchShowed=PreferencesManager.getInstance(mContext).getIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, 0);
		if (hintScratchShowed<2)
		{
			hintScratchShowed++;
			PreferencesManager.getInstance(mContext).setIntValue(PreferencesManager.SCRATCH_HINT_SHOW_NUMB, hintScratchShowed);
			grebGreb.setVisibility(View.VISIBLE);
			grebGreb.setImageResource(mContext.getResources().getIdentifier("hand", "drawable", mContext.getPackageName()));
			grebGreb.invalidate();
			animateHand();
		}
	}


	/**
	 * Latest looping hand sequence; onScratch cancels it.
	 */
	public AnimatorSet all;
	private void animateHand()
	{
		// Offsets are multiples of a whole-pixel step: a width of 1080 gives step 3, so the first
		// keyframe sits at (301.5, 151.5).
		int step=(int)(Application.WIDTH/300.0);

		ObjectAnimator animXPos=ObjectAnimator.ofFloat(grebGreb, "translationX", step*100.5f);
		ObjectAnimator animYPos=ObjectAnimator.ofFloat(grebGreb, "translationY", step*50.5f);

		// A zero-duration set jumps the hand to its start, and five 200 ms moves then trace a
		// zigzag, one second per pass.
		AnimatorSet a=new AnimatorSet();
		a.setDuration(0);
		a.playTogether(animXPos, animYPos);

		ObjectAnimator animXPos2=ObjectAnimator.ofFloat(grebGreb, "translationX", step*100.38f);
		ObjectAnimator animYPos2=ObjectAnimator.ofFloat(grebGreb, "translationY", step*100.5f);

		AnimatorSet b=new AnimatorSet();
		b.setDuration(200);
		b.playTogether(animXPos2, animYPos2);

		ObjectAnimator animXPos3=ObjectAnimator.ofFloat(grebGreb, "translationX", step*150.5f);
		ObjectAnimator animYPos3=ObjectAnimator.ofFloat(grebGreb, "translationY", step*50.5f);

		AnimatorSet c=new AnimatorSet();
		c.setDuration(200);
		c.playTogether(animXPos3, animYPos3);

		ObjectAnimator animXPos4=ObjectAnimator.ofFloat(grebGreb, "translationX", step*150.5f);
		ObjectAnimator animYPos4=ObjectAnimator.ofFloat(grebGreb, "translationY", step*100.5f);

		AnimatorSet d=new AnimatorSet();
		d.setDuration(200);
		d.playTogether(animXPos4, animYPos4);

		ObjectAnimator animXPos5=ObjectAnimator.ofFloat(grebGreb, "translationX", step*200.5f);
		ObjectAnimator animYPos5=ObjectAnimator.ofFloat(grebGreb, "translationY", step*50.5f);

		AnimatorSet e=new AnimatorSet();
		e.setDuration(200);
		e.playTogether(animXPos5, animYPos5);

		ObjectAnimator animXPos6=ObjectAnimator.ofFloat(grebGreb, "translationX", step*200.5f);
		ObjectAnimator animYPos6=ObjectAnimator.ofFloat(grebGreb, "translationY", step*102.5f);

		AnimatorSet f=new AnimatorSet();
		f.setDuration(200);
		f.playTogether(animXPos6, animYPos6);

		all=new AnimatorSet();
		all.playSequentially(a, b, c, d, e, f);

		all.start();
		// cancel() fires onAnimationCancel before onAnimationEnd, so the flag stops the restart;
		// otherwise each finished pass calls animateHand again with a fresh set.
		all.addListener(new Animator.AnimatorListener() {
			boolean cancelled=false;

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation){}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (!cancelled)
					animateHand();
			}

			@Override
			public void onAnimationCancel(Animator animation) { cancelled=true; }
		});
	}

	@Override
	public void showNativeIfExist()
	{
		// Replaces the overlay with a blank, transparent bitmap of the same size and redraws with
		// drawAll set.
		scratchView.drawAll=true;
		scratchView.tmpBitmap=Bitmap.createBitmap(scratchView.tmpBitmap.getWidth(), scratchView.tmpBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		scratchView.invalidate();
	}

	@Override
	public void hintRequested(HintController myController)
	{
		// Lets the next notifyHintToBlink reach the host again and adds 10 to the limit, so 30
		// becomes 40.
		allowToHintBlink=true;
		scratchView.limitToDrawInPercents+=10;
	}
}
