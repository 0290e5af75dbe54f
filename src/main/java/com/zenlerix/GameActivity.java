/*
 * Runs one quiz session: it takes questions from the shared BasicConst lists in a stored order,
 * shows each in a question layout picked at random, and builds a matching question controller,
 * answer controller and row of hint buttons for it. The order and the last shown index are saved
 * through PreferencesManager, so a later session resumes where this one stopped. The pause, shop
 * and out-of-coins dialogs share the isSomeDialogUp and canOpenPauseDialog flags and lower the
 * countdown flag while open. Interstitial ads can come first, and onInterstitialClosed then
 * finishes the pending pause, home or game-over step. Correct answers add stars and coins, the
 * coins shown flying from the difficulty box to the coin total.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.customComponents.PauseDialog;
import com.zenlerix.customComponents.ProgressBarBackgroundDrawable;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.helpers.AutoResizeTextView;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.answersControllers.DecisionAnswerController;
import com.zenlerix.helpers.answersControllers.MasterAnswerController;
import com.zenlerix.helpers.answersControllers.WordsAnswerController;
import com.zenlerix.helpers.hint.AddLetterHint;
import com.zenlerix.helpers.hint.AddOneCorrect;
import com.zenlerix.helpers.hint.AddTimeHint;
import com.zenlerix.helpers.hint.HintController;
import com.zenlerix.helpers.hint.RemoveWrongAnswerHint;
import com.zenlerix.helpers.hint.ScratchHint;
import com.zenlerix.helpers.hint.SharpenHint;
import com.zenlerix.helpers.hint.SkipHint;
import com.zenlerix.helpers.questionsControllers.HousesController;
import com.zenlerix.helpers.questionsControllers.MasterController;
import com.zenlerix.helpers.questionsControllers.NoCoverController;
import com.zenlerix.helpers.questionsControllers.OnlyTextController;
import com.zenlerix.helpers.questionsControllers.ScratchController;
import com.zenlerix.helpers.questionsControllers.SharpenController;
import com.zenlerix.interfaces.RewardInterface;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class GameActivity  extends MasterActivity implements MasterAnswerController.IAnswerListener , HintController.IHintListener, PreferencesManager.ICoinsListener, MasterController.IQuestionInterface, RewardInterface, View.OnClickListener {

    /**
     * The layout now shown in questionContainer; getControllerByView reads its string tag to
     * choose the controllers and hints.
     */
    View currentQuestionView;
    long inputTypeTimeDurationInMilliseconds;
    View currentAnswerView;
    /**
     * Total coins read in calculateAndSaveCoins before the coin animation; the animation's end
     * listener writes this value plus the question reward, not the stored value at that moment.
     */
    int currentCoins;
    int livesLeft;

    /**
     * Set each time the pause or shop dialog opens during a question; calculateAndSaveCoins
     * applies the pause factor only while this is true.
     */
    public boolean usePauseOnCurrentQuestion = false;

    public long timeForCalculation;

    /**
     * Counts pause and shop openings and starts at 0 until resetAllFactorThings sets it to 1;
     * calculateAndSaveCoins reduces stars when it is exactly 2 and reduces them more when it is 3
     * or higher.
     */
    public double factor;

    Question question;

    public ProgressBar seekBarTimeLeft;




    ShopDialog sp;

    int currentCoinsInThisGame;
    /**
     * Its difference from currentTimeLeft is taken as the time spent on the question when stars
     * are worked out.
     */
    long currentTimeOfCurrentQuestion;

    /**
     * Both controllers are rebuilt for every question in getControllerByView and hold the question
     * handed to them there.
     */
    MasterAnswerController answerController;
    MasterController controller;

    private AutoResizeTextView currentPlayStars;
    private AutoResizeTextView generalCoins;

    public RelativeLayout answerContainer;
    public RelativeLayout questionContainer;
    public LinearLayout helpContainer;

    private LinearLayout floatingDificulityContainer;

    /**
     * Milliseconds left on the current question; the dialog dismiss handlers restart the timer
     * from it and the time hint adds to it.
     */
    public long currentTimeLeft;
    long countDownTimerDuration;

    /**
     * Hint controllers for the current question in display order; the list is rebuilt for each
     * question, and a hint whose view becomes GONE is removed in callHintsRefresh.
     */
    ArrayList<HintController> hints;
    LayoutInflater mInflater;

    /**
     * Lets only one of the pause, shop and out-of-coins dialogs open at a time, and decides how
     * the back key is handled.
     */
    boolean isSomeDialogUp;

    /**
     * True until openFinishActivity first runs; after that the pause dialog no longer opens and
     * later game-over calls do nothing.
     */
    boolean openFinishActivity;
    private PauseDialog pd;

    CountDownTimer countDownTimer;

    /**
     * Static, so every instance of this activity reads the same value; the skip hint acts only
     * while it is true.
     */
    public static boolean isCountDownStarted;

    private LinearLayout difficultyContainer;

    private ImageView difficultyContainer3;
    private ImageView difficultyContainer2;
    private ImageView difficultyContainer1;
    public LinearLayout errorsContainer;

    boolean loadingNewTimeInProcess=false;
    public boolean isInputType=false;
    /**
     * Makes the work in onWindowFocusChanged run only on the first focus gain.
     */
    boolean firstIn=true;

    private ImageView error3;
    private ImageView error2;
    private ImageView error1;

    /**
     * False while the shop or out-of-coins dialog is open, so leaving and returning to the app
     * doesn't stack a pause dialog on top of it.
     */
    public boolean canOpenPauseDialog = true;

    public RelativeLayout adView;

    /**
     * Candidate question layouts, each tagged with the string getControllerByView matches.
     */
    ArrayList<View> viewsToShow;

    /**
     * Set in onPause so that onResume shows the pause dialog when the user returns.
     */
    boolean openPauseAfterPause = false;
    /**
     * Position in BasicConst.availableQuestions, not an index into BasicConst.questions; the entry
     * at this position is the question index.
     */
    int currentQuestionIndex;
    Question tmpQuestion;
    /**
     * While true, onResume doesn't show the pause dialog.
     */
    boolean interstitialIsShown = false;
    /**
     * Set once the activity is leaving for home or the end screen, so onPause and onResume stop
     * queueing a pause dialog.
     */
    boolean finishCalled = false;

    /**
     * On first launch the lowest question indexes, this many of them, keep their order at the
     * front of the list and the rest are shuffled behind them.
     */
    public static final int NUM_FIRST_EASY_QUESTIONS = 5;

    /**
     * Looks up the views once after setContentView and makes this activity the click handler for
     * the coin box (shop) and the pause button; initDrawables must run after the lookups because
     * it sets images on these views.
     */
    private void findViews(){

        floatingDificulityContainer = (LinearLayout) findViewById(R.id.floatingDificulityContainer);

        floatingDificulityContainer = (LinearLayout) findViewById(R.id.floatingDificulityContainer);

        currentPlayStars = (AutoResizeTextView) findViewById(R.id.currentPlayStars);
        findViewById(R.id.generalCoinsContainer).setOnClickListener(this);
        generalCoins = (AutoResizeTextView) findViewById(R.id.generalCoins);

        findViewById(R.id.pause).setOnClickListener(this);

        errorsContainer = (LinearLayout) findViewById(R.id.errorsContainer);

        error3 = (ImageView) findViewById(R.id.error3);
        error2 = (ImageView) findViewById(R.id.error2);
        error1 = (ImageView) findViewById(R.id.error1);

        difficultyContainer = (LinearLayout) findViewById(R.id.dificulityContainer);
        difficultyContainer3 = (ImageView) findViewById(R.id.dificulityContainer3);
        difficultyContainer2 = (ImageView) findViewById(R.id.dificulityContainer2);
        difficultyContainer1 = (ImageView) findViewById(R.id.dificulityContainer1);
        questionContainer = (RelativeLayout) findViewById(R.id.questionContainer);
        answerContainer = (RelativeLayout) findViewById(R.id.answerContainer);
        helpContainer = (LinearLayout) findViewById(R.id.helpContainer);
        seekBarTimeLeft = (ProgressBar) findViewById(R.id.seekBarTimeLeft);



        initDrawables();

    }



    /**
     * builds the progress drawable from the left, middle and right counter images and puts it in the progress bar
     */
    private void setProgressBar(){

        // draw progress bar manually
        Bitmap left = BitmapFactory.decodeResource(this.getResources(),R.drawable.counter_left);
        Bitmap middle = BitmapFactory.decodeResource(this.getResources(),R.drawable.counter_middle);
        Bitmap right = BitmapFactory.decodeResource(this.getResources(),R.drawable.counter_right);

        // The bar has a width only after layout, and Bitmap.createBitmap throws for width 0, which
        // is why this runs from onWindowFocusChanged rather than from onCreate.
        if(seekBarTimeLeft!=null&&seekBarTimeLeft.getWidth() >0) {
            // The bitmap spans the whole bar width and is 10 px taller than the right cap, using
            // the right cap's pixel config.
            Bitmap myBitmap = Bitmap.createBitmap(seekBarTimeLeft.getWidth(), right.getHeight() + 10, right.getConfig());

            Canvas canvas = new Canvas(myBitmap);

            // draw left
            canvas.drawBitmap(left, 0, 0, null);

            // draw middle
            canvas.drawBitmap(middle, new Rect(0, 0, middle.getWidth(), myBitmap.getHeight()), new Rect(left.getWidth(), 0, seekBarTimeLeft.getWidth() - right.getWidth(), myBitmap.getHeight()), null);

            // draw right
            canvas.drawBitmap(right, seekBarTimeLeft.getWidth() - right.getWidth(), 0, null);


            // The background layer is given the full bar width so it lines up with the progress
            // bitmap.
            ProgressBarBackgroundDrawable myBg = new ProgressBarBackgroundDrawable(this);
            myBg.setWidth(seekBarTimeLeft.getWidth());
            // set progress bar
            BitmapDrawable progress = new BitmapDrawable(getResources(), myBitmap);
            // ClipDrawable shows only a left-anchored slice of the stretched bitmap, sized by its
            // level; ProgressBar sets that level from progress over max, so the bar fills from the
            // left.
            Drawable[] progressDrawables = { myBg, new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL) };

            LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
            // ProgressBar finds its layers by these two platform ids; the layer tagged progress is
            // the one whose level follows the progress value.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            seekBarTimeLeft.setProgressDrawable(layerDrawable);
        }

    }

    /**
     * Loads the starting images by resource name via getIdentifier, which returns 0 when no
     * drawable has that name: the three error slots get the "correct" counter image and the three
     * difficulty slots get the coin image.
     */
    private void initDrawables() {



        errorsContainer.setBackgroundResource(getResources().getIdentifier("question_counter_bg","drawable",getPackageName()));

        error3.setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
        error2.setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
        error1.setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));

        difficultyContainer.setBackgroundResource(getResources().getIdentifier("question_price_bg","drawable",getPackageName()));

        difficultyContainer3.setImageResource(getResources().getIdentifier("question_price_coin", "drawable", getPackageName()));
        difficultyContainer2.setImageResource(getResources().getIdentifier("question_price_coin", "drawable", getPackageName()));
        difficultyContainer1.setImageResource(getResources().getIdentifier("question_price_coin", "drawable", getPackageName()));




    }
    /**
     * Builds the screen, shows the total stored under COINS_EARNED and resets the per-game state,
     * then starts loading the banner, the rewarded video and three interstitials keyed "pause",
     * "home" and "game_over", the keys onInterstitialClosed acts on.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the PreferencesManager coins listener; coinsValueChanged then
        // redraws the coin label.
        PreferencesManager.getInstance(getApplicationContext()).setMyListener(this);
        setContentView(R.layout.activity_game);
        findViews();

        mInflater=LayoutInflater.from(this);
        currentCoinsInThisGame = 0;

        currentPlayStars.setText(String.valueOf(0));

        generalCoins.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED,0)));


        currentQuestionIndex = 0;

        inputTypeTimeDurationInMilliseconds = getResources().getInteger(R.integer.inputTypeTimeDurationInMilliseconds);


        isSomeDialogUp = false;
        // Must start true or openPauseDialog and showPauseDialog do nothing.
        openFinishActivity = true;
        openPauseAfterPause = false;

        isCountDownStarted = false;
        initBanner();

        loadRewardVideo(this);

        loadInterstitial(this,"pause");
        loadInterstitial(this,"home");
        loadInterstitial(this,"game_over");

    }








    /**
     * Sets the type of every question in BasicConst.questions from its answers: one answer is
     * INPUT_TYPE; more answers are ONE_TO_N, or M_TO_N when more than one is correct. For example
     * 4 answers with 2 correct give M_TO_N and numberOfCorrectAnswers 2. It runs after the order
     * is built, after the order is rebuilt on wrap-around, and when the shop dialog closes.
     */
    private void checkQuestionsType(){
        for(int i=0;i<BasicConst.getInstance().questions.size();i++){
            tmpQuestion = BasicConst.getInstance().questions.get(i);

            if(tmpQuestion.answers.size()==1){
                tmpQuestion.questionType = BasicConst.INPUT_TYPE;
            } else {
                tmpQuestion.questionType = BasicConst.ONE_TO_N;

                int correctCounter=0;
                for(int j=0;j<tmpQuestion.answers.size();j++){
                    if(tmpQuestion.answers.get(j).isCorrect()){
                        correctCounter++;
                    }
                }
                if(correctCounter>1){
                    tmpQuestion.questionType = BasicConst.M_TO_N;
                }
                // Only multi-answer questions get this count; an INPUT_TYPE question keeps
                // whatever value it had.
                tmpQuestion.numberOfCorrectAnswers= correctCounter;
            }
        }

    }



    /**
     * On the first launch builds the play order and marks the first run done; on later launches
     * loads the saved order. Either way it then restores the saved index and picks the question at
     * it.
     */
    public void manageQuestions(){
        if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_FIRST_TIME,true)){
            int freeQuestionsToBeShown = 0;
            if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS,false)){
                freeQuestionsToBeShown= BasicConst.getInstance().questions.size();
            } else {
                // Free share of the list, truncated: 200 questions at 30 percent give (200/100)*30
                // = 60, so indexes 0 to 59 are added.
                freeQuestionsToBeShown=(int) (((float)BasicConst.getInstance().questions.size()/(float)100)*getResources().getInteger(R.integer.freeQuestionsPercent));
            }
            for(int i=0;i<freeQuestionsToBeShown;i++){
                BasicConst.getInstance().availableQuestions.add(i);
            }

            // Sorting puts the lowest indexes first so the next loop takes them as the easy
            // opening questions.
            Collections.sort(BasicConst.getInstance().availableQuestions);

            ArrayList<Integer> tmp = new ArrayList<Integer>();
            // Reads the first NUM_FIRST_EASY_QUESTIONS entries, so at least that many free
            // questions are needed or get throws IndexOutOfBoundsException.
            for(int i=0;i<NUM_FIRST_EASY_QUESTIONS;i++){
                tmp.add(BasicConst.getInstance().availableQuestions.get(i)); //add to tmp questions from 0 to n
            }

            // Takes the easy opening indexes out so only the rest is shuffled; tmp then holds the
            // easy ones followed by the shuffled rest.
            BasicConst.getInstance().availableQuestions.removeAll(tmp); // the first ones are already in tmp
            Collections.shuffle(BasicConst.getInstance().availableQuestions); // shuffle

            tmp.addAll(BasicConst.getInstance().availableQuestions); // collect them

            BasicConst.getInstance().availableQuestions.clear(); // clear
            BasicConst.getInstance().availableQuestions.addAll(tmp); // add tmp




            BasicConst.getInstance().saveQuestionsToXML(getApplicationContext());

            // Clearing the flag sends every later launch to the branch that loads the saved order.
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_FIRST_TIME,false);

        } else {
            BasicConst.getInstance().availableQuestions.clear();
            // The list object is replaced by the order saved under MY_QUESTIONS rather than
            // refilled.
            BasicConst.getInstance().availableQuestions = PreferencesManager.getInstance(getApplicationContext()).getIntegerList(PreferencesManager.MY_QUESTIONS);
        }
        // Resumes at the saved index, 0 when none is stored.
        currentQuestionIndex = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.LAST_QUESTION_INDEX,0);

        // Both bounds are checked: the index must lie inside the order and the stored question
        // index inside the question list; if either fails, question keeps its earlier value and
        // showDifficulty skips its work while that is null.
        if(BasicConst.getInstance().availableQuestions.size()>currentQuestionIndex&&BasicConst.getInstance().questions.size()>BasicConst.getInstance().availableQuestions.get(currentQuestionIndex)) {
            question = BasicConst.getInstance().questions.get(BasicConst.getInstance().availableQuestions.get(currentQuestionIndex));
        }



    }



    /**
     * Zeroes the per-game star and coin totals, then loads the order before typing the questions,
     * because getControllerByView later reads the type of the chosen question. The chosen layout
     * is added full size and centred.
     */
    public void startGame()
    {

        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0);

        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.COINS_EARNED_IN_CURRENT_GAME, 0);


        manageQuestions();
        checkQuestionsType();

        showDifficulty();

        populateViewsToShow();
        currentQuestionView = getNextTypeByRandom();

        questionContainer.addView(currentQuestionView);
        RelativeLayout.LayoutParams dims = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dims.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentQuestionView.setLayoutParams(dims);
    }


    /**
     * With factor at 1, the next pause or shop opening makes it 2, the first level at which
     * calculateAndSaveCoins reduces stars.
     */
    public void resetAllFactorThings(){
        this.usePauseOnCurrentQuestion=false;
        this.factor =1;
    }


    /**
     * Chooses controllers and hints from the tag of currentQuestionView. The scratch, houses and
     * sharpen tags use the word answer view with their own hint first, then add-letter and skip.
     * noCoverType uses the word view for INPUT_TYPE questions and the decision view otherwise.
     * only_type always uses the decision view. The answer view replaces the old one, the
     * controllers receive the question, then the hint row is built.
     */
    public void getControllerByView()
    {

        hints = new ArrayList<HintController>();
        if(currentQuestionView.getTag().equals("scratchType")){
            isInputType=true;
            controller = new ScratchController(currentQuestionView);
            currentAnswerView =mInflater.inflate(R.layout.words_answer_item, null);
            answerController=new WordsAnswerController(currentAnswerView);
            hints.add(new ScratchHint(mInflater.inflate(R.layout.item_help, null)));
            hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null),question));
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
        }
        if(currentQuestionView.getTag().equals("housesType")) {
            isInputType=true;
            controller = new HousesController(currentQuestionView,this);
            currentAnswerView=mInflater.inflate(R.layout.words_answer_item, null);
            answerController=new WordsAnswerController(currentAnswerView);
            hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));
            hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null),question));
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
        }
        if(currentQuestionView.getTag().equals("sharpenType")) {
            isInputType=true;
            controller = new SharpenController(currentQuestionView);
            currentAnswerView =mInflater.inflate(R.layout.words_answer_item, null);
            answerController=new WordsAnswerController(currentAnswerView);
            hints.add(new SharpenHint(mInflater.inflate(R.layout.item_help, null)));
            hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null),question));
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
        }
        if(currentQuestionView.getTag().equals("noCoverType")) {
            isInputType=true;
            controller = new NoCoverController(currentQuestionView);
            // INPUT_TYPE means a single answer, so it is typed in letter by letter instead of
            // picked from choices.
            if(question.questionType == BasicConst.INPUT_TYPE){
                currentAnswerView=mInflater.inflate(R.layout.words_answer_item, null);
                answerController=new WordsAnswerController(currentAnswerView);
                hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null),question));
                hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));

            } else {
                currentAnswerView=mInflater.inflate(R.layout.decision_answer_item, null);
                answerController=new DecisionAnswerController(currentAnswerView);

                hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));
                // With several correct answers the hint reveals one of them; with one correct
                // answer the remove-wrong hint is added only when more than two answers exist, so
                // 3 answers give add-time, remove-wrong and skip, while 2 answers give add-time
                // and skip.
                if(question.numberOfCorrectAnswers>1){
                    hints.add(new AddOneCorrect(mInflater.inflate(R.layout.item_help, null),question));
                } else {
                    if(question.answers.size()>2){
                        hints.add(new RemoveWrongAnswerHint(mInflater.inflate(R.layout.item_help, null),question));
                    }
                }


                hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));


            }

        }
        if(currentQuestionView.getTag().equals("only_type")) {
            isInputType=false;
            // When getImage() returns the empty string the text-only controller is used; any other
            // value uses NoCoverController.
            if(question.getImage().equals("")){
                controller = new OnlyTextController(currentQuestionView);
            } else {
                controller = new NoCoverController(currentQuestionView);
            }
            currentAnswerView=mInflater.inflate(R.layout.decision_answer_item, null);
            answerController=new DecisionAnswerController(currentAnswerView);

            hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));
            if(question.numberOfCorrectAnswers>1){
                hints.add(new AddOneCorrect(mInflater.inflate(R.layout.item_help, null),question));
            } else {
                if(question.answers.size()>2){
                    hints.add(new RemoveWrongAnswerHint(mInflater.inflate(R.layout.item_help, null),question));
                }
            }
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
        }
        // Clearing first keeps a single answer view in the container across questions.
        answerContainer.removeAllViews();
        answerContainer.addView(currentAnswerView);
        RelativeLayout.LayoutParams dims = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dims.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentAnswerView.setLayoutParams(dims);


        controller.setQuestion(question, getApplicationContext());
        controller.setMyIQuestionInterface(this);

        answerController.setMyInstanceOfListener(this);

        answerController.setAnswers(question, getApplicationContext());
        // Runs last because it lays out the hints list filled above.
        setHints();
    }

    /**
     * Rebuilds the hint row from the hints list: weightSum equals the hint count and each hint has
     * width 0 and weight 1, so they share the width equally, a third each with three hints, minus
     * 7 scaled pixels on each side. Each hint is also given this activity as its listener.
     */
    private void setHints(){
        helpContainer.removeAllViews();
        helpContainer.setWeightSum(hints.size());

        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.weight = 1;
        hintParams.leftMargin = (int)(7* Application.scale);
        hintParams.rightMargin = (int)(7* Application.scale);

        for(int i=0;i< hints.size();i++){
            hints.get(i).setMyListener(this);
            hints.get(i).root.setLayoutParams(hintParams);
            helpContainer.addView(hints.get(i).root);
        }
    }


    /**
     * Fills the candidate list from boolean resources, inflating each enabled layout and tagging
     * it with the string getControllerByView expects; if every flag is false the no-cover layout
     * is the only entry.
     */
    public void getInputTypeViewsToShow()
    {

        viewsToShow = new ArrayList<View>();



        if(getResources().getBoolean(R.bool.scratchType)) {
            viewsToShow.add(mInflater.inflate(R.layout.scratch_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("scratchType");
        }
        if(getResources().getBoolean(R.bool.housesType)) {
            viewsToShow.add(mInflater.inflate(R.layout.house_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("housesType");
        }
        if(getResources().getBoolean(R.bool.sharpenType)) {
            viewsToShow.add(mInflater.inflate(R.layout.sharpen_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("sharpenType");
        }
        if(getResources().getBoolean(R.bool.noCoverType)) {
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
        }


        if(viewsToShow!=null&&viewsToShow.size()==0){
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
        }

    }

    /**
     * Picks one candidate uniformly; the list must not be empty, since nextInt(0) throws
     * IllegalArgumentException. The same view object comes back each time its layout is picked,
     * which is why showNextQuestion empties the container before adding it.
     */
    public View getNextTypeByRandom(){
        Random r = new Random();
        int randomNum = r.nextInt(viewsToShow.size());

        return viewsToShow.get(randomNum);
    }

    public void showDifficulty(){

        if(question!=null) {
            // Hides slots dificulityContainer1, 2, 3 and so on until a lookup returns null, then
            // shows as many as the difficulty: difficulty 2 with three slots leaves slots 1 and 2
            // visible. INVISIBLE keeps their space so the box doesn't shift.
            for (int i = 1; this.findViewById(getResources().getIdentifier("dificulityContainer"+i, "id", getPackageName()))!=null; i++) {
                this.findViewById(getResources().getIdentifier("dificulityContainer"+i, "id", getPackageName())).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < question.getDifficulty(); i++) {
                if(this.findViewById(getResources().getIdentifier("dificulityContainer"+(i+1), "id", getPackageName()))!=null) {
                    this.findViewById(getResources().getIdentifier("dificulityContainer"+(i+1), "id", getPackageName())).setVisibility(View.VISIBLE);// dificulity1 - levels, pripada difficultyContaineru.
                }
            }
        }
    }


    /**
     * Does nothing while a dialog is up or after the game has ended. Stops the countdown flag; if
     * the "pause" interstitial is shown, music pauses and the dialog opens later from
     * onInterstitialClosed, otherwise it opens now.
     */
    public void openPauseDialog(){
        if(isSomeDialogUp){

        } else {
            if (openFinishActivity) {
                cancelCountDownTimer();
                if(showInterstitialForAction(this,"pause")){
                    musicOnPause();
                } else {
                    showPauseDialog();
                }
            }
        }
    }

    private void showPauseDialog(){
        // The guards are checked again because onResume and onInterstitialClosed call this
        // directly.
        if(isSomeDialogUp){

        } else {
            if (openFinishActivity) {
                cancelCountDownTimer();
                isSomeDialogUp = true;
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
                pd = new PauseDialog(this, this);
                pd.show();
                // Asks for a native ad after the dialog is up; onNativeLoaded hands it to this
                // dialog.
                initNative();
                Application.isPause=true;
                pd.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Dialog type 1 means leave to home: the index after the current one is
                        // saved so the next session doesn't repeat this question, wrapping to 0 at
                        // the end, so with 60 entries index 59 saves 0 and index 10 saves 11.
                        if (((PauseDialog) dialog).type == 1) {
                            finishCalled = true;
                            if(currentQuestionIndex+1>= BasicConst.getInstance().availableQuestions.size()) {
                                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.LAST_QUESTION_INDEX, 0);
                            } else {
                                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.LAST_QUESTION_INDEX,currentQuestionIndex + 1);
                            }
                            if(showInterstitialForAction(GameActivity.this,"home")){
                                musicOnPause();
                            } else {
                                finish();
                            }
                        } else {
                            // Any other dismissal resumes the game from the time left when it
                            // paused.
                            setCountDownTimer(currentTimeLeft);
                            isSomeDialogUp = false;
                            startCountDownTimer();
                            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                        }
                        // Runs on both paths, so music resumes even while the home interstitial is
                        // shown.
                        musicOnResume();
                    }
                });
                // Each opening counts toward the pause penalty used when stars are worked out.
                usePauseOnCurrentQuestion = true;
                factor++;
            }
        }
    }

    /**
     * Works like the pause dialog but doesn't count toward the pause penalty; while it is open,
     * pause from onPause and onResume is blocked, and dismissal restarts the countdown from
     * currentTimeLeft and allows pause again.
     */
    public void openOutOfCoinsDialog(){
        if(isSomeDialogUp){

        } else {
            isSomeDialogUp = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            canOpenPauseDialog = false;
            cancelCountDownTimer();
            OutOfCoinsDialog pr = new OutOfCoinsDialog(this, this);
            pr.show();

            pr.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {


                    setCountDownTimer(currentTimeLeft);
                    isSomeDialogUp = false;
                    startCountDownTimer();
                    canOpenPauseDialog = true;
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                }
            });
        }
    }
    /**
     * On the first focus gain the views have been laid out, so the progress bar can take its
     * width; then the controller is told the first question is fully shown. The question
     * controller must exist by then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstIn) {
            firstIn = false;
            setProgressBar();

            controller.handleQuestionFullShown();

        }
    }


    /**
     * Only raises the shared isCountDownStarted flag.
     */
    public void startCountDownTimer()
    {
        isCountDownStarted=true;
    }

    public void cancelCountDownTimer()
    {
        isCountDownStarted=false;
    }




    @Override
    public void endOfQuestion(boolean isCorrect,boolean isSkipPressed)
    {

    }

    /**
     * Runs its body once: openFinishActivity is set false at the end either way. If the
     * "game_over" interstitial shows, the move to EndActivity happens in onInterstitialClosed
     * instead.
     */
    public void openFinishActivity()
    {
        if(openFinishActivity)
        {
            if(!showInterstitialForAction(this,"game_over")){
                cancelCountDownTimer();
                countDownTimer = null;
                startActivity(new Intent(this, EndActivity.class));
                // Set before finish so the onPause that follows doesn't queue a pause dialog.
                finishCalled = true;
                finish();
                Application.isPause=false;
            } else {

                musicOnPause();
            }
        }
        openFinishActivity = false;
    }


    public void populateViewsToShow()
    {

    }

    /**
     * Stars fall with the share of maxTimeForAnswer used, grow 50 percent per difficulty level
     * above 1, then scale by pauseFactor and truncate. Example: 20000 at start, 15000 left and max
     * 20000 give 100 - 25 = 75; difficulty 3 gives 75 * 2 = 150; pauseFactor 0.5 gives 75. Using
     * more than the max time gives a negative value; maxTimeForAnswer must be positive.
     */
    public int calculateStarsEarnedInCurrentQuestion(float pauseFactor){
        float tmpStars = 100 - (float)((currentTimeOfCurrentQuestion-currentTimeLeft)*100)/ maxTimeForAnswer;
        tmpStars = (float) (tmpStars*(1+(0.5*(question.getDifficulty()-1))));
        Log.i("TAG","currentTimeOfCurrentQuestion"+currentTimeOfCurrentQuestion);
        Log.i("TAG","currentTimeLeft"+currentTimeLeft);
        Log.i("TAG","maxTimeForAnswer"+maxTimeForAnswer);
        tmpStars*=pauseFactor;
        return (int)tmpStars ;
    }


    long maxTimeForAnswer;
    /**
     * Credits one correct answer: adds stars to the per-game total and shows it, adds twice the
     * difficulty in coins to the per-game coin total at once, and adds the same coins to the
     * overall total only when the flying-coin animation ends.
     */
    public void calculateAndSaveCoins()
    {

        int starsEarnedInGameTimeMode = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME,0);

        float pauseFactorTmp=1;

        // Pause factor: without a pause or shop opening on this question it is 1; factor 2 uses
        // the pauseFactorAfterSecondUsage string; 3 or more uses half of it, so a string of 0.8
        // gives 0.8 and then 0.4. A factor below 2 leaves 1.
        if(factor>=3){
           pauseFactorTmp=Float.valueOf(getString(R.string.pauseFactorAfterSecondUsage))/2;
        }
        if(factor==2){
            pauseFactorTmp=Float.valueOf(getString(R.string.pauseFactorAfterSecondUsage));
        }

        if(usePauseOnCurrentQuestion==false){
            pauseFactorTmp=1;
        }


        int starsEarned = calculateStarsEarnedInCurrentQuestion(pauseFactorTmp);


        starsEarnedInGameTimeMode+=starsEarned;
        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME,starsEarnedInGameTimeMode);
        currentPlayStars.setText(String.valueOf(starsEarnedInGameTimeMode));


        int coinsEarned = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED_IN_CURRENT_GAME,0);


        // Difficulty 3 gives 6 coins; the animation end listener recomputes the same value.
        int coinsEarnedForThisQuestion = (int)(question.getDifficulty()*2f);

        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.COINS_EARNED_IN_CURRENT_GAME,coinsEarned+coinsEarnedForThisQuestion);

         currentCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED,0);




        // Zero-length animators move the floating coins onto the difficulty box in root-view
        // coordinates before the fly starts.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationX", getRelativeLeft(difficultyContainer));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationY", getRelativeTop(difficultyContainer));
        translationX.setDuration(0);
        translationY.setDuration(0);

        translationX.start();
        translationY.start();

        // Shows one floating coin per difficulty level; ids floatingDificulity1 up to the
        // difficulty must exist in the layout.
        for(int i=0;i<question.getDifficulty();i++){
            findViewById(this.getResources().getIdentifier("floatingDificulity"+(i+1),"id",this.getPackageName())).setVisibility(View.VISIBLE);
        }

        // Flies from the difficulty box to the coin label while shrinking to 20 percent, in 300
        // ms.
        ObjectAnimator translationX2 = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationX",getRelativeLeft(difficultyContainer), getRelativeLeft(generalCoins));

        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationY",getRelativeTop(difficultyContainer), getRelativeTop(generalCoins));
        ObjectAnimator scaleX =  ObjectAnimator.ofFloat(floatingDificulityContainer, "scaleX", 1f,0.2f);
        ObjectAnimator scaleY =  ObjectAnimator.ofFloat(floatingDificulityContainer, "scaleY", 1f,0.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX2,translationY2,scaleX,scaleY);
        animatorSet.setDuration(300);


        // The listener sits on one animator of the set, so its callbacks fire once per fly.
        translationY2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                ((View)anim.getTarget()).setVisibility(View.VISIBLE);
                difficultyContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                ((View)anim.getTarget()).setVisibility(View.GONE);

                // The overall total is written only here, once the coins reach the label.
                PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.COINS_EARNED,currentCoins + (int)(question.getDifficulty()*2f));
                generalCoins.setText( String.valueOf(currentCoins + (int)(question.getDifficulty()*2f)));
                difficultyContainer.setVisibility(View.VISIBLE);
            }

            // A cancelled fly hides the coins without adding them to the total.
            @Override
            public void onAnimationCancel(Animator animation) {
                ObjectAnimator anim = (ObjectAnimator) animation;
                ((View)anim.getTarget()).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }



    /**
     * Adds getLeft up the parent chain until the parent is the root view, giving the x offset
     * inside the root; a view at 10 in a layout at 40 gives 50. Translation and scroll are not
     * counted.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Same walk as getRelativeLeft, using getTop for the y offset.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }


    @Override
    public void informQuestionToDisplayHimself()
    {
        controller.showNativeIfExist();
    }


    /**
     * Scales the question, answer and hint containers to 0, swaps in the next question when that
     * ends, scales them back to full size, and only then tells the controller the question is
     * fully shown. Durations come from scaleOutDuration and scaleInDuration.
     */
    public void animateAllViewsOnQuestionChange(){

        ObjectAnimator scaleXQuestion =  ObjectAnimator.ofFloat(questionContainer, "scaleX", 1f,0f);
        ObjectAnimator scaleYQuestion =  ObjectAnimator.ofFloat(questionContainer, "scaleY", 1f,0f);

        ObjectAnimator scaleXAnswer =  ObjectAnimator.ofFloat(answerContainer, "scaleX", 1f,0f);
        ObjectAnimator scaleYAnswer =  ObjectAnimator.ofFloat(answerContainer, "scaleY", 1f,0f);

        ObjectAnimator scaleXHelp =  ObjectAnimator.ofFloat(helpContainer, "scaleX", 1f,0f);
        ObjectAnimator scaleYHelp =  ObjectAnimator.ofFloat(helpContainer, "scaleY", 1f,0f);



        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXQuestion,scaleYQuestion,scaleXAnswer,scaleYAnswer,scaleXHelp,scaleYHelp);
        animatorSet.setDuration(getResources().getInteger(R.integer.scaleOutDuration));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // Added after start(); the end callback still runs because the set finishes on a later
        // frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The new views are in place while the containers are at scale 0, so the swap is
                // hidden.
                showNextQuestion();

                ObjectAnimator scaleXQuestion =  ObjectAnimator.ofFloat(questionContainer, "scaleX", 0f,1f);
                ObjectAnimator scaleYQuestion =  ObjectAnimator.ofFloat(questionContainer, "scaleY", 0f,1f);

                ObjectAnimator scaleXAnswer =  ObjectAnimator.ofFloat(answerContainer, "scaleX", 0f,1f);
                ObjectAnimator scaleYAnswer =  ObjectAnimator.ofFloat(answerContainer, "scaleY", 0f,1f);

                ObjectAnimator scaleXHelp =  ObjectAnimator.ofFloat(helpContainer, "scaleX", 0f,1f);
                ObjectAnimator scaleYHelp =  ObjectAnimator.ofFloat(helpContainer, "scaleY", 0f,1f);



                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(scaleXQuestion,scaleYQuestion,scaleXAnswer,scaleYAnswer, scaleXHelp,scaleYHelp);
                animatorSet2.setDuration(getResources().getInteger(R.integer.scaleInDuration));
                animatorSet2.setInterpolator(new LinearInterpolator());
                animatorSet2.start();


                animatorSet2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Waiting for the scale-in to end means the controller starts its work on
                        // a fully visible question.
                        controller.handleQuestionFullShown();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
    }

    /**
     * Moves to the next position and saves it. At the end of the order it rebuilds the whole free
     * list, shuffled with no easy opening, saves it and recomputes the types: with 60 entries,
     * index 59 becomes 60 and wraps to 0 with a new shuffle. If a position or stored index is out
     * of range, the last question in the list is returned.
     */
    public Question getNextQuestion(){
        currentQuestionIndex++;
        if(currentQuestionIndex>= BasicConst.getInstance().availableQuestions.size()) {
            currentQuestionIndex = 0;
            BasicConst.getInstance().availableQuestions.clear();
            int freeQuestionsToBeShown = 0;
            if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS,false)){
                freeQuestionsToBeShown= BasicConst.getInstance().questions.size();
            } else {
                freeQuestionsToBeShown=(int) (((float)BasicConst.getInstance().questions.size()/(float)100)*getResources().getInteger(R.integer.freeQuestionsPercent));
            }
            for(int i=0;i<freeQuestionsToBeShown;i++){
                BasicConst.getInstance().availableQuestions.add(i);
            }

            Collections.shuffle(BasicConst.getInstance().availableQuestions);

            BasicConst.getInstance().saveQuestionsToXML(getApplicationContext());


            checkQuestionsType();
        }

        // The saved index is that of the question now shown, so a restart shows it again.
        PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.LAST_QUESTION_INDEX,currentQuestionIndex);



        if(BasicConst.getInstance().availableQuestions.size()> currentQuestionIndex) {
             if(BasicConst.getInstance().questions.size()>BasicConst.getInstance().availableQuestions.get(currentQuestionIndex)) {
                return BasicConst.getInstance().questions.get(BasicConst.getInstance().availableQuestions.get(currentQuestionIndex));
             } else {
                 return BasicConst.getInstance().questions.get(BasicConst.getInstance().questions.size()-1);
             }
        } else {
          return BasicConst.getInstance().questions.get(BasicConst.getInstance().questions.size()-1);
       }
    }

    public void showNextQuestion()
    {

        // The question is set first because showDifficulty and getControllerByView both read it.
        question = getNextQuestion();

        showDifficulty();

        populateViewsToShow();
        currentQuestionView = getNextTypeByRandom();

        // Removes the old layout, since a layout picked again is the same view object and must not
        // be added twice.
        questionContainer.removeAllViews();
        questionContainer.addView(currentQuestionView);
        RelativeLayout.LayoutParams dims = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dims.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentQuestionView.setLayoutParams(dims);


        getControllerByView();
    }




    /**
     * On a wrong answer the question controller's showNativeIfExist is called.
     */
    @Override
    public void answerIncorrect() {
        controller.showNativeIfExist();
    }

    public void setCountDownTimer(long mills){

    }

    /**
     * Only lowers the countdown flag; nothing restarts it here.
     */
    @Override
    public void resetCountDownTimerButNotStartIt(boolean isAnswerCorrect) {
        cancelCountDownTimer();
    }




    /**
     * Forwards the request only to AddOneCorrect hints; the others are left unchanged.
     */
    @Override
    public void notifyHintToIncrement() {
        for(int i=0;i<hints.size();i++){
            HintController tmpHint = hints.get(i);
            if(tmpHint instanceof AddOneCorrect){
                tmpHint.handleQuestionRequestToIncrementNumOfHints();
            }
        }
    }


    /**
     * Runs the effect of a hint the user paid for. Answer hints go to the answer controller and
     * question hints to the question controller. Skip ends the question only while the countdown
     * flag is up. The time hint adds 5 seconds within the timer length.
     */
    @Override
    public void useHint(int hintType,HintController controller) {
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.use_help);
        long newCurrentTimeLeft;
        switch(hintType){
            case HintController.ANSWER_TYPE:
                answerController.hintRequested(controller);
                break;


            case HintController.SKIP_TYPE:
                // With a dialog open the flag is down, so skip does nothing then.
                if(isCountDownStarted){
                    endOfQuestion(false,true);
                }
                break;


            case HintController.TIME_TYPE:
                // Capped at the full timer length: 12000 left with a 15000 timer gives 17000, cut
                // to 15000.
                newCurrentTimeLeft = currentTimeLeft+5000;
                if(newCurrentTimeLeft>countDownTimerDuration){
                    newCurrentTimeLeft=countDownTimerDuration;
                }
                cancelCountDownTimer();
                setCountDownTimer(newCurrentTimeLeft);
                // The bar's progress is animated to the new time in milliseconds over 300 ms, and
                // the countdown flag goes up again only when that animation ends.
                ObjectAnimator anim = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(),(int)newCurrentTimeLeft);
                currentTimeLeft=newCurrentTimeLeft;
                anim.setDuration(300);
                anim.setInterpolator(new LinearInterpolator());
                anim.start();
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        startCountDownTimer();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });




                break;


            case HintController.QUESTION_TYPE:
                // The parameter named controller is the hint; this.controller is the question
                // controller.
                this.controller.hintRequested(controller);
                break;
        }
    }


    @Override
    public void notEnoughCoins(){
        openOutOfCoinsDialog();
    }

    /**
     * Acts only when the hint's view is GONE: the hint leaves the list and the row is rebuilt so
     * the rest share the width.
     */
    @Override
    public void callHintsRefresh(HintController hint){

        if(hint.root.getVisibility()==View.GONE){
            hints.remove(hint);
            setHints();
        }

    }

    @Override
    public void handleNotEnoughMoney(){
        openOutOfCoinsDialog();
    }

    /**
     * Works like the out-of-coins dialog but counts toward the pause penalty, and recomputes the
     * question types when it closes.
     */
    public void openShopDialog(){
        if(isSomeDialogUp){

        } else {
            isSomeDialogUp = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            canOpenPauseDialog = false;
            cancelCountDownTimer();
            sp = new ShopDialog(this);
            sp.show();
            // Lets the shop's rewarded-video request reach showRewardVideo on this activity.
            sp.setRewardInterface(this);
            sp.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    setCountDownTimer(currentTimeLeft);
                    isSomeDialogUp = false;
                    startCountDownTimer();
                    canOpenPauseDialog = true;
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    checkQuestionsType();
                }
            });
            factor++;
            usePauseOnCurrentQuestion = true;
        }
    }

    /**
     * Makes only the first ScratchHint in the list blink.
     */
    @Override
    public void informHintToBlink(){
        for(int i=0;i<hints.size();i++){
            HintController hintController = hints.get(i);
            if(hintController instanceof ScratchHint){
                hintController.blink();
                break;
            }
        }
    }

    @Override
    public void coinsValueChanged() {
        // Update GUI for the coins TextView
        generalCoins.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COINS_EARNED,0)));
    }




    /**
     * Marks that the pause dialog should open on return, unless another dialog has blocked pause
     * or the activity is finishing.
     */
    @Override
    public void onPause() {
        if(canOpenPauseDialog&&!finishCalled){
            cancelCountDownTimer();
            openPauseAfterPause = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same blocks are checked again on return, and a shown interstitial also blocks the
        // dialog.
        if(openPauseAfterPause&&!interstitialIsShown&&canOpenPauseDialog&&!finishCalled){
            showPauseDialog();
        }
    }

    /**
     * The coin box opens the shop; the pause button runs the pause flow with its interstitial.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.generalCoinsContainer){
            openShopDialog();
        } else if(v.getId()==R.id.pause){
            openPauseDialog();
        }
    }


    @Override
    public void onBannerLoaded(AdView view) {
        RelativeLayout ad = (RelativeLayout) findViewById(R.id.adView);
        ad.addView(view);
    }

    /**
     * Finishes the step that waited behind each interstitial key: the pause dialog, leaving to
     * home, or the move to EndActivity that openFinishActivity would have made.
     */
    @Override
    public void onInterstitialClosed(String id) {
        if(id.equals("pause")){
            showPauseDialog();
        }

        if(id.equals("home")){
            finishCalled = true;
            finish();
        }

        if(id.equals("game_over")){
            cancelCountDownTimer();
            countDownTimer = null;
            startActivity(new Intent(this, EndActivity.class));
            finishCalled = true;
            finish();
            Application.isPause=false;
        }
    }

    /**
     * The ad is dropped while no pause dialog has been created.
     */
    @Override
    public void onNativeLoaded(NativeAd ad) {
        if(pd!=null){
            pd.onNativeLoaded(ad,this);
        }
    }




    @Override
    public void showRewardVideo() {
        showRewardVideo(this);
    }


    @Override
    void onRewardVideoCompleted(String id) {
        Log.i("TAG","Video odgledan");
        handleVideoShowed(this);

    }

    /**
     * Adds the watchVideo integer resource to COINS_EARNED and shows a toast; the coins listener
     * then updates the label.
     */
    public void handleVideoShowed(Context context){
        int coinsTmp =context.getResources().getInteger(R.integer.watchVideo);
        int coins = PreferencesManager.getInstance(context).getIntValue(PreferencesManager.COINS_EARNED,0);
        PreferencesManager.getInstance(context).setIntValue(PreferencesManager.COINS_EARNED, coins + coinsTmp);
        Toast.makeText(context, context.getString(R.string.notification_message), Toast.LENGTH_LONG).show();
    }

    /**
     * With a dialog flagged up the default back handling runs; otherwise back runs the pause flow
     * instead of leaving the game.
     */
    @Override
    public void onBackPressed() {
        if(isSomeDialogUp){
            super.onBackPressed();
        } else {
            openPauseDialog();
        }

    }


}
