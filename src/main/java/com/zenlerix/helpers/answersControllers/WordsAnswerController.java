/*
 * Runs a spell-the-answer question. setAnswers builds one slot per character of the first answer
 * text, spaces included, and a shuffled pool of letters that the player taps into the slots in
 * order. The pool holds 16 letters whenever the answer has at most 16 letters, and more otherwise.
 * The string answer mirrors the filled slots, with a space added for each space slot passed, so
 * placeCharacter and clearLetter keep it in step with answerContainer's children; each filled
 * slot's letter is tagged with its pool position so it can fly back. Every move animates a
 * temporary TextView across root, and a full match or mismatch starts a blink of the answer frame.
 * handleTimeLeft, hintRequested and showCorrectAnswer reuse these same place and return paths.
 */
package com.zenlerix.helpers.answersControllers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlerix.Application;
import com.zenlerix.HomeActivity;
import com.zenlerix.R;
import com.zenlerix.adapters.LettersAdapter;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

public class WordsAnswerController extends MasterAnswerController {

    private RelativeLayout answerHeader;

    private RecyclerView letterLayout;
    private RelativeLayout root;
    private ImageView backErase;
    private RelativeLayout left;
    /**
     * Row of answer slots, one child per character of the answer text, so child i corresponds to
     * answer.charAt(i) once that slot is filled.
     */
    LinearLayout answerContainer;
    LayoutInflater mLayoutInflater;
    /**
     * Pool adapter; its isVisible list, indexed like characters, hides a letter while it sits in a
     * slot and shows it again when it returns.
     */
    LettersAdapter adapter;

    /**
     * Pool letters in shuffled order; a pool position indexes this list, and placeCharacter copies
     * characters.get(position) into a slot.
     */
    ArrayList<String> characters;
    Context mContext;

    /**
     * Text of the slot most recently blanked by clearLetter, read right afterwards as the text of
     * the copy that flies back.
     */
    String currentLetter;
    /**
     * Milliseconds for one letter flight, loaded in setAnswers; it also sets the delay in
     * handleTimeLeft.
     */
    int letterTranslateDuration = 0;
    String randomLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    Handler handler;
    Runnable blinkRunnable;
    /**
     * Ticks 1 to 6 alternate highlight (odd) and normal (even) at 250 ms steps and tick 7 ends the
     * blink, so the highlight shows three times over about 1.5 seconds.
     */
    int numOfBlink = 7;
    int currNumOfBlink = 0;

    Handler wrongHandler;
    Runnable wrongBlinkRunnable;
    /**
     * Same schedule for the wrong-answer blink, whose last tick leaves the normal frame on.
     */
    int numOfBlinkWrong = 7;
    int currNumOfBlinkWrong = 0;

    /**
     * Erase button handler; it does nothing once disableTyping is set by a correct answer or a
     * timeout.
     */
    View.OnClickListener onBackPress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!disableTyping) {
                // Stop the wrong-answer blinking and restore the normal background
                if (wrongHandler != null) {
                    if (wrongBlinkRunnable != null) {
                        wrongHandler.removeCallbacks(wrongBlinkRunnable);
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left",
                                "drawable", mContext.getPackageName()));

                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle",
                                "drawable", mContext.getPackageName()));

                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right",
                                "drawable", mContext.getPackageName()));
                    }
                }

                // The sound plays even when answer is empty; backLetter then finds nothing to
                // move.
                SoundManager.getInstance(mContext).playSounds(R.raw.move_letter_to_options);
                backLetter();
            }
        }
    };

    /**
     * Letters placed so far, with a space for each space slot passed over; its length is the index
     * of the next slot to fill.
     */
    String answer = "";
    /**
     * Set true only when placeCharacter sees a full match; handleTimeLeft sets it false.
     */
    boolean isAnswerCorrect = false;

    /**
     * Finds the row's views and wires the erase button, whose click sound is turned off because
     * onBackPress plays its own through SoundManager. The 8-column grid shows a 16-letter pool as
     * two rows.
     */
    public WordsAnswerController(View itemView) {
        answerHeader = itemView.findViewById(R.id.answerHeader);
        root = itemView.findViewById(R.id.root);

        left = itemView.findViewById(R.id.left);
        backErase = itemView.findViewById(R.id.backErase);
        backErase.setSoundEffectsEnabled(false);
        backErase.setOnClickListener(onBackPress);
        letterLayout = itemView.findViewById(R.id.letterLayout);
        letterLayout.setNestedScrollingEnabled(false);
        answerContainer = itemView.findViewById(R.id.answerContainer);

        letterLayout.setLayoutManager(new GridLayoutManager(itemView.getContext(), 8));
        letterLayout.setHasFixedSize(true);
        disableTyping = false;
        initDrawables();
    }

    /**
     * Puts the three-part answer frame (left cap, middle, erase button) in its normal look; the
     * blink code swaps the same three views between the normal, _correct and _incorrect drawables
     * by name.
     */
    private void initDrawables() {
        left.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_left",
                "drawable", root.getContext().getPackageName()));

        answerContainer.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_middle",
                "drawable", root.getContext().getPackageName()));

        backErase.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_right",
                "drawable", root.getContext().getPackageName()));
    }

    /**
     * Blocks pool taps, erase and hints; set true on a full correct answer or a timeout and not
     * cleared again after the constructor.
     */
    boolean disableTyping;

    /**
     * Builds slots and pool for a question; only answers.get(0) is used as the solution.
     */
    @Override
    public void setAnswers(Question myQuestion, Context mContext) {
        super.setAnswers(myQuestion, mContext);
        letterTranslateDuration = mContext.getResources().getInteger(R.integer.letterTranslateDuration);
        this.myQuestion = myQuestion;
        this.mContext = mContext;
        characters = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(mContext);
        int cntSpaces = 0;

        // One slot per character, spaces included, so answerContainer's child count equals the
        // answer text length.
        for (int i = 0; i < myQuestion.answers.get(0).getAnswerText().length(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.answer_letters_item, null);

            // A letter slot starts empty; only the uppercased letter goes into the pool.
            if (myQuestion.answers.get(0).getAnswerText().charAt(i) != ' ') {
                String letter = String.valueOf(myQuestion.answers.get(0).getAnswerText().charAt(i)).toUpperCase();
                TextView myLetter = relativeLayout.findViewById(R.id.letter);
                ImageView imageView = relativeLayout.findViewById(R.id.line);
                imageView.setImageResource(mContext.getResources().getIdentifier("letter_placeholder", "drawable",
                        mContext.getPackageName()));

                myLetter.setTypeface(HomeActivity.typeface);

                relativeLayout.setSoundEffectsEnabled(false);

                characters.add(letter);
            } else {
                ImageView imageView = relativeLayout.findViewById(R.id.line);
                imageView.setImageResource(mContext.getResources().getIdentifier("letter_placeholder", "drawable",
                        mContext.getPackageName()));

                // The hidden placeholder line is what marks a space slot: placeCharacter and
                // clearLetter test this visibility to skip it.
                imageView.setVisibility(View.INVISIBLE);
                relativeLayout.setSoundEffectsEnabled(false);

                cntSpaces++;
            }

            // Each slot is 20 scale units wide with 3 on each side; with Application.scale 2 that
            // is 40 px plus 6 px on each side, 52 px per slot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (20 * Application.scale),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (3 * Application.scale);
            layoutParams.rightMargin = (int) (3 * Application.scale);
            relativeLayout.setLayoutParams(layoutParams);

            answerContainer.addView(relativeLayout);
        }

        // Pads the pool with random letters up to 16: for NEW YORK, 8 characters minus 1 space
        // leaves 7 letters and 9 fillers. With more than 16 letters no filler is added.
        for (int i = myQuestion.answers.get(0).getAnswerText().length() - cntSpaces; i < 16; i++) {
            // nextInt(26) gives 0 to 25, an index into randomLetters, so fillers may repeat each
            // other or answer letters.
            characters.add(String.valueOf(randomLetters.charAt(new Random().nextInt(26))));
        }
        // Positions in characters are fixed from here on and are used as tags for the trip back.
        Collections.shuffle(characters);
        adapter = new LettersAdapter(mContext, characters, new LettersAdapter.IClickListener() {
            @Override
            public void onClick(int position, View view) {
                if (!disableTyping) {
                    SoundManager.getInstance(mContext).playSounds(R.raw.move_letter_to_answer);
                    placeOneCharacterInPosition(position, view);
                }
            }

            @Override
            public boolean askForPermition() {
                // True while slots remain; answer reaches the full text length, spaces included,
                // only when the last slot is filled.
                return answer.length() != myQuestion.answers.get(0).getAnswerText().length();
            }
        });

        letterLayout.setAdapter(adapter);
    }

    /**
     * Fills the next slot with the pool letter at clickedPosition and flies a copy from the tapped
     * view to that slot. placeCharacter sets the slot's text at once, but it stays invisible until
     * the flight ends or is cancelled, and then the copy is removed from root.
     */
    private void placeOneCharacterInPosition(int clickedPosition, View view) {
        TextView temp = new TextView(mContext);
        temp.setTextSize(10 * Application.scale);
        root.addView(temp);

        View pointer = placeCharacter(clickedPosition);

        if (pointer != null) {
            temp.setText(((TextView) pointer.findViewById(R.id.letter)).getText().toString());

            pointer.findViewById(R.id.letter).setVisibility(View.INVISIBLE);
            temp.setVisibility(View.GONE);
            // The copy starts at the tapped view in getRelativeLeft/getRelativeTop coordinates and
            // stays GONE until the Y animator starts.
            temp.setTranslationX(getRelativeLeft(view));
            temp.setTranslationY(getRelativeTop(view));
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(temp, "translationX", getRelativeLeft(view),
                    getRelativeLeft(pointer));
            // Target Y adds the slot's top to the tops of its parent and grandparent.
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(temp, "translationY", getRelativeTop(view),
                    pointer.getTop() + ((View) pointer.getParent()).getTop() + ((View) pointer.getParent().getParent()).getTop());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationXAnimator, translationYAnimator);
            animatorSet.setDuration(letterTranslateDuration);
            // Only the Y animator gets the listener; both animators start together with the set's
            // duration, so its end marks the end of the flight.
            translationYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ((View) ((ObjectAnimator) animator).getTarget()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ObjectAnimator translationYAnimator1 = ((ObjectAnimator) animator);
                    ((View) translationYAnimator1.getTarget()).setVisibility(View.GONE);
                    // Revealed only on landing, so the letter is never seen in the slot and in
                    // flight at once.
                    pointer.findViewById(R.id.letter).setVisibility(View.VISIBLE);
                    root.removeView(((View) translationYAnimator1.getTarget()));
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    ObjectAnimator translationYAnimator1 = ((ObjectAnimator) animator);
                    ((View) translationYAnimator1.getTarget()).setVisibility(View.GONE);
                    pointer.findViewById(R.id.letter).setVisibility(View.VISIBLE);
                    root.removeView(((View) translationYAnimator1.getTarget()));
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Writes characters.get(position) into the slot at index answer.length(), appends it to answer
     * and checks the result; returns the filled slot, or null when every slot is already filled.
     * Example: with solution "AB C" and answer "AB", slot 2 is a space, so answer becomes "AB "
     * and the call recurses to fill slot 3.
     */
    private View placeCharacter(int position) {
        if (answerContainer.getChildCount() <= answer.length()) {
            // We filled all our empty spaces, there's nothing to be done
            return null;
        }
        RelativeLayout relativeLayout = (RelativeLayout) answerContainer.getChildAt(answer.length());

        TextView letter = relativeLayout.findViewById(R.id.letter);
        ImageView imageView = relativeLayout.findViewById(R.id.line);
        if (imageView.getVisibility() == View.INVISIBLE) {
            // White-space slot: skip it and place the letter in the next slot
            answer += " ";
            return placeCharacter(position);
        }

        answer += characters.get(position);

        letter.setText(characters.get(position));
        // The pool position is stored on the slot's letter so backLetter and
        // backAllLettersToTheirPlace can return it to the right cell.
        letter.setTag(position);

        // The appended spaces line up with the spaces of the uppercased answer text, so the whole
        // string compares character for character.
        if (answer.equals(myQuestion.answers.get(0).getAnswerText().toUpperCase())) {
            disableTyping = true;
            if (myInstanceOfListener != null) {
                // Passes !isTimeLeft, which is false when showCorrectAnswer completed the word
                // after a timeout.
                myInstanceOfListener.resetCountDownTimerButNotStartIt(!isTimeLeft);

                myInstanceOfListener.informQuestionToDisplayHimself();
            }
            isAnswerCorrect = true;
            animateCorrectAnswer();
        } else if (answer.length() == myQuestion.answers.get(0).getAnswerText().length()) {
            animateWrongAnswer();
        }
        return relativeLayout;
    }

    /**
     * Plays the wrong sound and blinks the frame red. Each call replaces wrongHandler and
     * wrongBlinkRunnable, so onBackPress and hintRequested cancel the latest blink through them.
     */
    private void animateWrongAnswer() {
        SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
        currNumOfBlinkWrong = 0;
        wrongHandler = new Handler();
        wrongBlinkRunnable = new Runnable() {
            @Override
            public void run() {
                currNumOfBlinkWrong++;
                if (currNumOfBlinkWrong < numOfBlinkWrong) {
                    if (currNumOfBlinkWrong % 2 == 0) {
                        // Switch back to original
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left",
                                "drawable", mContext.getPackageName()));

                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle",
                                "drawable", mContext.getPackageName()));

                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right",
                                "drawable", mContext.getPackageName()));
                    } else {
                        // Switch to the incorrect highlight
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left_incorrect",
                                "drawable", mContext.getPackageName()));

                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle_incorrect",
                                "drawable", mContext.getPackageName()));

                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right_incorrect",
                                "drawable", mContext.getPackageName()));
                    }
                    // Reposting itself every 250 ms drives the blink; the final tick does not
                    // repost.
                    wrongHandler.postDelayed(wrongBlinkRunnable, 250);
                } else {
                    left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left",
                            "drawable", mContext.getPackageName()));

                    answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle",
                            "drawable", mContext.getPackageName()));

                    backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right",
                            "drawable", mContext.getPackageName()));
                }
            }
        };
        // The first tick runs at once and is odd, so the red frame shows immediately.
        wrongHandler.post(wrongBlinkRunnable);
    }

    /**
     * Blinks the frame with the _correct drawables on the same 250 ms schedule; its last tick,
     * about 1.5 seconds in, reports the end of the question to the listener.
     */
    private void animateCorrectAnswer() {
        SoundManager.getInstance(mContext).playSounds(R.raw.correct);
        currNumOfBlink = 0;
        handler = new Handler();
        blinkRunnable = new Runnable() {
            @Override
            public void run() {
                currNumOfBlink++;
                if (currNumOfBlink < numOfBlink) {
                    if (currNumOfBlink % 2 == 0) {
                        // Switch back to original
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left",
                                "drawable", mContext.getPackageName()));

                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle",
                                "drawable", mContext.getPackageName()));

                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right",
                                "drawable", mContext.getPackageName()));
                    } else {
                        // Switch to the correct highlight
                        left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left_correct",
                                "drawable", mContext.getPackageName()));

                        answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle_correct",
                                "drawable", mContext.getPackageName()));

                        backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right_correct",
                                "drawable", mContext.getPackageName()));
                    }
                    handler.postDelayed(blinkRunnable, 250);
                } else {
                    if (myInstanceOfListener != null) {
                        // Check if it was because of time or not
                        if (isTimeLeft) {
                            // After a timeout the word was filled in by showCorrectAnswer, so it
                            // is reported as not answered correctly.
                            myInstanceOfListener.endOfQuestion(false, false);
                        } else {
                            myInstanceOfListener.endOfQuestion(isAnswerCorrect, false);
                        }
                    }
                }
            }
        };
        handler.post(blinkRunnable);
    }

    /**
     * Blanks the last filled slot and flies its letter back to its pool cell, which is shown again
     * when the flight ends or is cancelled. The cell is found with letterLayout.getChildAt at the
     * stored position, so grid child index must equal adapter position.
     */
    private void backLetter() {
        View pointer = clearLetter();
        if (pointer != null) {

            TextView letter = pointer.findViewById(R.id.letter);

            View target = letterLayout.getChildAt(((int) letter.getTag()));
            final int position = (int) letter.getTag();

            TextView temp = new TextView(mContext);
            temp.setTextSize(20);
            root.addView(temp);

            // currentLetter was just set by clearLetter above.
            temp.setText(currentLetter);
            letter.setVisibility(View.INVISIBLE);
            temp.setVisibility(View.GONE);
            temp.setTranslationX(getRelativeLeft(pointer));
            temp.setTranslationY(pointer.getTop() + ((View) pointer.getParent()).getTop() + ((View) pointer.getParent().getParent()).getTop());
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(temp, "translationX", getRelativeLeft(pointer),
                    getRelativeLeft(target));
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(temp, "translationY", pointer.getTop() + ((View) pointer.getParent()).getTop() + ((View) pointer.getParent().getParent()).getTop(),
                    getRelativeTop(target));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationXAnimator, translationYAnimator);
            animatorSet.setDuration(letterTranslateDuration);
            translationYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    ((View) ((ObjectAnimator) animator).getTarget()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ObjectAnimator translationYAnimator1 = ((ObjectAnimator) animator);
                    ((View) translationYAnimator1.getTarget()).setVisibility(View.GONE);
                    root.removeView(((View) translationYAnimator1.getTarget()));
                    // Showing the pool cell only after landing keeps the letter from appearing in
                    // two places at once.
                    adapter.isVisible.set(position, true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    ObjectAnimator translationYAnimator1 = ((ObjectAnimator) animator);
                    ((View) translationYAnimator1.getTarget()).setVisibility(View.GONE);
                    root.removeView(((View) translationYAnimator1.getTarget()));
                    adapter.isVisible.set(position, true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Drops the last character of answer, blanks the matching slot and returns it, with its text
     * saved in currentLetter. Example: "AB C" becomes "AB " and slot 3 is blanked; a second call
     * makes "AB", finds slot 2 is a space, recurses and blanks B in slot 1, leaving "A".
     */
    private View clearLetter() {
        if (answer.length() <= 0) {
            // Nothing typed yet, there's nothing to clear
            return null;
        }

        answer = answer.substring(0, answer.length() - 1);

        RelativeLayout relativeLayout = (RelativeLayout) answerContainer.getChildAt(answer.length());

        TextView letter = relativeLayout.findViewById(R.id.letter);

        ImageView imageView = relativeLayout.findViewById(R.id.line);
        if (imageView.getVisibility() == View.INVISIBLE) {
            // White-space slot: skip it and clear the previous slot
            return clearLetter();
        }
        currentLetter = letter.getText().toString();
        letter.setText("");
        return relativeLayout;
    }

    /**
     * Sums getLeft up the parent chain, stopping at the view whose parent is the root view.
     * Example: a cell at left 10 in a grid at left 30 in a layout at left 5 directly under the
     * root view gives 45.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else {
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
        }
    }

    /**
     * Unlike getRelativeLeft, adds only the view's own top and its direct parent's top: tops 12
     * and 100 give 112 whatever lies above.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else {
            return myView.getTop() + ((View) myView.getParent()).getTop();
        }
    }

    /**
     * Flights started by backAllLettersToTheirPlace; currNumOfFolowedAnimation counts finished
     * ones, and showCorrectAnswer runs when the two are equal.
     */
    int numOfFolowedAnimation;
    int currNumOfFolowedAnimation = 0;

    /**
     * Set true by handleTimeLeft once time is up; it blocks hints and makes the correct blink
     * report a non-correct end.
     */
    boolean isTimeLeft = false;

    /**
     * Sends every placed letter back to the pool at once and then fills in the solution through
     * showCorrectAnswer; if nothing was typed, it calls showCorrectAnswer at once.
     */
    private void backAllLettersToTheirPlace() {
        Collection<Animator> animators = new ArrayList<>();

        // This length counts spaces too, while clearLetter skips spaces itself, so later
        // iterations can get null. Example: "AB C" gives 4 iterations that clear C, B and A, then
        // return null.
        int charactersFilledBySolution = answer.length();
        if (charactersFilledBySolution == 0) {
            showCorrectAnswer();
        } else {
            for (int i = 0; i < charactersFilledBySolution; i++) {
                View pointer = clearLetter();
                if (pointer != null) {

                    TextView letter = pointer.findViewById(R.id.letter);

                    View target = letterLayout.getChildAt(((int) letter.getTag()));
                    final int position = (int) letter.getTag();

                    TextView temp = new TextView(mContext);
                    temp.setTextSize(20);
                    root.addView(temp);
                    // The tag lets the shared listener below show the right pool cell again.
                    temp.setTag(position);

                    temp.setText(currentLetter);
                    letter.setVisibility(View.INVISIBLE);
                    temp.setVisibility(View.GONE);
                    temp.setTranslationX(getRelativeLeft(pointer));
                    temp.setTranslationY(pointer.getTop() + ((View) pointer.getParent()).getTop() + ((View) pointer.getParent().getParent()).getTop());
                    ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(temp, "translationX", getRelativeLeft(pointer),
                            getRelativeLeft(target));
                    ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(temp, "translationY", pointer.getTop() + ((View) pointer.getParent()).getTop() + ((View) pointer.getParent().getParent()).getTop(),
                            getRelativeTop(target));
                    // Animators go in as X, Y pairs; the toggle below relies on this order.
                    animators.add(translationXAnimator);
                    animators.add(translationYAnimator);
                    Log.i("TAG", String.valueOf(i));
                } else {
                    Log.i("TAG", String.valueOf(i));
                }
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(letterTranslateDuration);
        boolean isTranslationYAnimator = true;
        // One flight per X, Y pair.
        numOfFolowedAnimation = animators.size() / 2;
        for (Animator animator : animators) {
            // Only every second animator (the translationY one) gets the listener
            isTranslationYAnimator = !isTranslationYAnimator;
            if (isTranslationYAnimator) {
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        ((View) ((ObjectAnimator) animator).getTarget()).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ObjectAnimator translationYAnimator1 = ((ObjectAnimator) animator);
                        ((View) translationYAnimator1.getTarget()).setVisibility(View.GONE);
                        root.removeView(((View) translationYAnimator1.getTarget()));
                        adapter.isVisible.set(((int) ((View) translationYAnimator1.getTarget()).getTag()), true);
                        // The last flight to land runs showCorrectAnswer, whose
                        // notifyDataSetChanged also redraws the cells shown again here.
                        currNumOfFolowedAnimation++;
                        if (currNumOfFolowedAnimation == numOfFolowedAnimation) {
                            showCorrectAnswer();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        ObjectAnimator translationYAnimator1 = ((ObjectAnimator) animator);
                        ((View) translationYAnimator1.getTarget()).setVisibility(View.GONE);
                        root.removeView(((View) translationYAnimator1.getTarget()));
                        adapter.isVisible.set(((int) ((View) translationYAnimator1.getTarget()).getTag()), true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }
        animatorSet.start();
    }

    /**
     * Shows every pool cell, then, for each letter of the solution with whitespace removed, takes
     * the first visible cell holding it, hides it and flies it into the next slot. Hiding a cell
     * before moving on keeps a repeated letter, such as the two O's in LOOP, from using one cell
     * twice. It calls placeOneCharacterInPosition directly, so disableTyping does not stop it, and
     * completing the word goes through the correct path in placeCharacter.
     */
    @Override
    public void showCorrectAnswer() {
        for (int i = 0; i < letterLayout.getChildCount(); i++) {
            adapter.isVisible.set(i, true);
        }
        adapter.notifyDataSetChanged();

        String finalSolution = myQuestion.answers.get(0).getAnswerText().replaceAll("\\s+", "");
        for (int i = 0; i < finalSolution.length(); i++) {
            for (int j = 0; j < letterLayout.getChildCount(); j++) {
                View view = letterLayout.getChildAt(j);
                if (((TextView) view.findViewById(R.id.letter)).getText().toString().equals(String.valueOf(finalSolution.charAt(i)).toUpperCase())) {
                    if (adapter.isVisible.get(j)) {
                        adapter.isVisible.set(j, false);
                        // The pool cell's tag is used as its position in characters.
                        placeOneCharacterInPosition((int) view.getTag(), view);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeLeft() {
        disableTyping = true;
        isTimeLeft = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnswerCorrect = false;
                if (mContext.getResources().getBoolean(R.bool.showCorrectWhenAnsweredWrong)) {
                    backAllLettersToTheirPlace();
                    myInstanceOfListener.informQuestionToDisplayHimself();
                } else {
                    if (myInstanceOfListener != null) {
                        myInstanceOfListener.resetCountDownTimerButNotStartIt(!isTimeLeft);

                        myInstanceOfListener.informQuestionToDisplayHimself();
                        myInstanceOfListener.endOfQuestion(isAnswerCorrect, false);
                    }
                }
            }
        }, (letterTranslateDuration * 5) / 4);
    }

    /**
     * Keeps the longest correctly placed prefix, erases everything after it, then places the next
     * correct letter from the pool.
     */
    @Override
    public void hintRequested(HintController hintController) {
        if (isTimeLeft || disableTyping) {
            // No hints once time is up or typing is disabled
            return;
        }

        if (wrongHandler != null) {
            if (wrongBlinkRunnable != null) {
                wrongHandler.removeCallbacks(wrongBlinkRunnable);
                left.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_left",
                        "drawable", mContext.getPackageName()));

                answerContainer.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_middle",
                        "drawable", mContext.getPackageName()));

                backErase.setBackgroundResource(mContext.getResources().getIdentifier("answer_text_bg_right",
                        "drawable", mContext.getPackageName()));
            }
        }

        int validsUpUntilNow = 0;

        // Compares case-insensitively with the answer text; space slots match because answer holds
        // a space there. Example: solution "CAT" and answer "CAX" give 2.
        for (int i = 0; i < answer.length(); i++) {
            if (answer.length() > i) {
                String myChar = String.valueOf(answer.charAt(i));
                String solChar = String.valueOf(myQuestion.answers.get(0).getAnswerText().charAt(i));
                if (myChar.toUpperCase().equals(solChar.toUpperCase())) {
                    validsUpUntilNow++;
                } else {
                    break;
                }
            }
        }

        // Each backLetter shortens answer by at least one character and flies the removed letter
        // back to the pool.
        while (answer.length() > validsUpUntilNow) {
            backLetter();
        }

        answerContainer.invalidate();

        // trim skips a space slot right after the prefix: answer "AB" with solution "AB C" leaves
        // " C", which gives C.
        String myNextChar = String.valueOf(myQuestion.answers.get(0).getAnswerText().substring(answer.length()).trim().charAt(0));

        for (int i = 0; i < letterLayout.getChildCount(); i++) {
            View view = letterLayout.getChildAt(i);
            if (((TextView) view.findViewById(R.id.letter)).getText().toString().equals(myNextChar.toUpperCase())) {
                // Only a visible cell, one not already in a slot, is taken, and the first match
                // wins.
                if (adapter.isVisible.get(i)) {
                    adapter.isVisible.set(i, false);
                    adapter.notifyDataSetChanged();
                    placeOneCharacterInPosition((int) view.getTag(), view);
                    break;
                }
            }
        }
    }
}
