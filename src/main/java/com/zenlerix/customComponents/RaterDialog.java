/*
 * Shows a one-shot rating prompt. Each call to show bumps a launch counter in shared preferences,
 * and the dialog opens only once enough launches and enough time since the last prompt have
 * passed. Tapping the rating bar picks a whole star count. A high count opens the app's store
 * page, while a low one turns the same dialog into a feedback form that sends an email through a
 * chooser. Once the store page or email chooser opens, or a low rating is given, a DISABLED flag
 * is written, and later constructor and show calls then return early. Colors and text sizes come
 * from optional app resources and from the screen diagonal.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerix.R;

public class RaterDialog extends Dialog implements View.OnClickListener {

    public static final String LOG_TAG = "RaterDialog";

    /**
     * Preference key for the flag that turns the prompt off for good; the constructor, show and
     * isAlreadyShown all read it.
     */
    public static final String DISABLED = "APP_RATER_DISABLED";

    // Preferences file and key names
    private static final String PREF_NAME = "APP_RATER_SHARED_PREFS";
    private static final String ACTIONS = "APP_RATER_ACTIONS";
    private static final String LAST_PROMPT = "APP_RATER_LAST_PROMPT";
    /**
     * Minimum gap between prompts in milliseconds; the default is one day, and the constructor
     * overrides it from daysUntilPrompt.
     */
    private long MILLISEC_TO_PROMT = 86400000;
    /**
     * Static, so the launch threshold set by the most recently constructed, not yet disabled
     * dialog applies to every instance in the process.
     */
    private static int ACTIONS_TO_PROMPT = 1;
    /**
     * Star threshold for opening the store page; the constructor stores one less than the value it
     * is given.
     */
    private int MIN_STARS_FOR_RATE = 4;

    /**
     * Default body text for the feedback email; handleFeedback wraps it in red font markup.
     */
    private final String RATER_WRITE_FEEDBACK = "erase this colored text and write your feedback";

    private final Context context;
    // Shared preferences
    private final SharedPreferences sharedPreferences;
    /**
     * A single editor is reused for every write, and each write calls apply or commit on it right
     * away.
     */
    private final SharedPreferences.Editor editor;
    private String feedbackMail;

    private TextView txtMessage, btnYes, btnNo;
    private RatingBar ratingBar;
    private LinearLayout llButtons;

    private String feedbackPopupMessage;
    private String feedbackPopupNoButton;
    private String feedbackPopupYesButton;
    private String writeFeedbackText;
    private String feedbackSubject;
    private String ratePopupMessage;
    private String feedbackDialogSubject;
    private String feedBackError;
    private String ratingError;

    /**
     * True once the disable flag is set, that is after a store page or email chooser opened or
     * after a rating below the threshold was given.
     */
    public boolean isAlreadyShown(){
        return this.sharedPreferences.getBoolean(DISABLED, false);
    }

    /**
     * Uses the given preferences, or a private file when they are null. If the prompt is already
     * disabled it returns early, leaving the thresholds at their defaults and all message strings
     * null. The default subject is the app_name string resource when one exists, otherwise the
     * package name, followed by " feedback".
     */
    public RaterDialog(Context context, SharedPreferences sharedPreferences,
                       float daysUntilPrompt, int launchesUntilPrompt,int minStarsUntilPrompt, String feedbackMail) {
        super(context);
        this.context = context;

        String defaultSubject = context.getResources().getIdentifier("app_name", "string", context.getPackageName()) == 0 ? context.getPackageName() : context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        defaultSubject += " feedback";

        if (sharedPreferences != null) {
            this.sharedPreferences = sharedPreferences;
        } else {
            this.sharedPreferences = context.getSharedPreferences(RaterDialog.PREF_NAME, Context.MODE_PRIVATE);
        }
        this.editor = this.sharedPreferences.edit();

        if(this.sharedPreferences.getBoolean(DISABLED, false)){
            return;
        }
        // Days are converted to milliseconds in float math before the cast; for example 1.5 days
        // gives 1.5*86400000 = 129600000 ms.
        this.MILLISEC_TO_PROMT = (long) (daysUntilPrompt*24*60*60*1000*1f);
        ACTIONS_TO_PROMPT = launchesUntilPrompt;
        // Stored minus one so that the >= test in ratingChanged passes one star below the given
        // value: passing 4 gives a threshold of 3, so 3, 4 or 5 stars open the store.
        MIN_STARS_FOR_RATE = minStarsUntilPrompt-1;

        this.feedbackMail = feedbackMail;

        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);

        this.feedbackPopupMessage = "Tell us what you don't like and we will fix it!";
        this.feedbackPopupNoButton = "Cancel";
        this.feedbackPopupYesButton = "Send feedback";
        this.writeFeedbackText = RATER_WRITE_FEEDBACK;
        this.feedbackSubject = defaultSubject;
        this.ratePopupMessage = "How much do you like this app?";
        this.feedbackDialogSubject = "Send feedback Via:";
        this.feedBackError = "There are no email clients installed.";
        this.ratingError = "Error while rating this app, please try again later!";
    }

    /**
     * Runs the short constructor, then replaces each default text whose argument is non-null and
     * non-empty; a null or empty argument keeps the default.
     */
    public RaterDialog(Context context, SharedPreferences sharedPreferences,
            float daysUntilPrompt, int launchesUntilPrompt,int minStarsUntilPrompt,
           String ratePopupMessage, String ratingError, String feedbackSubject, String feedbackMail,String feedbackPopupMessage, String feedbackDialogSubject,String feedbackPopupYesButton,String feedbackPopupNoButton, String writeFeedbackText,String feedBackError) {
        this(context, sharedPreferences, daysUntilPrompt, launchesUntilPrompt,minStarsUntilPrompt,feedbackMail);
        if(feedbackPopupMessage!=null&&!feedbackPopupMessage.equalsIgnoreCase("")){
            this.feedbackPopupMessage = feedbackPopupMessage;
        }
        if(feedbackPopupNoButton!=null&&!feedbackPopupNoButton.equalsIgnoreCase("")){
            this.feedbackPopupNoButton = feedbackPopupNoButton;
        }
        if(feedbackPopupYesButton!=null&&!feedbackPopupYesButton.equalsIgnoreCase("")){
            this.feedbackPopupYesButton = feedbackPopupYesButton;
        }
        if(writeFeedbackText!=null&&!writeFeedbackText.equalsIgnoreCase("")){
            this.writeFeedbackText = writeFeedbackText;
        }
        if(feedbackSubject!=null&&!feedbackSubject.equalsIgnoreCase("")){
            this.feedbackSubject = feedbackSubject;
        }
        if(ratePopupMessage!=null&&!ratePopupMessage.equalsIgnoreCase("")){
            this.ratePopupMessage = ratePopupMessage;
        }
        if(feedbackDialogSubject!=null&&!feedbackDialogSubject.equalsIgnoreCase("")){
            this.feedbackDialogSubject = feedbackDialogSubject;
        }
        if(feedBackError!=null&&!feedBackError.equalsIgnoreCase("")){
            this.feedBackError = feedBackError;
        }
        if(ratingError!=null&&!ratingError.equalsIgnoreCase("")){
            this.ratingError = ratingError;
        }
    }

    /**
     * Called on finger lift with the star count from the touch listener. At or above the threshold
     * it opens the store, disables the prompt only if that worked, and dismisses. Below the
     * threshold the prompt is disabled at once. With no feedback address the dialog just closes;
     * otherwise the rating bar is hidden and the dialog becomes a feedback question whose send and
     * cancel buttons are handled by onClick.
     */
    void ratingChanged(int stars){

        if(stars>=MIN_STARS_FOR_RATE){
            int isSucess = handleRating(context);

            if(isSucess>0){
                this.editor.putBoolean(DISABLED, true).apply();
            }
            dismiss();
        }
        else{
            // Disabling happens before any button tap, so cancelling the feedback form still stops
            // future prompts.
            editor.putBoolean(DISABLED, true).apply();
            if(this.feedbackMail==null||this.feedbackMail.equalsIgnoreCase("")){
                dismiss();
                return;
            }
            txtMessage.setText(feedbackPopupMessage);
            ratingBar.setVisibility(View.GONE);
            llButtons.setVisibility(View.VISIBLE);
            btnYes.setText(feedbackPopupYesButton);
            btnNo.setText(feedbackPopupNoButton);
            btnNo.setOnClickListener(this);
            btnYes.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because window features
        // cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.rater_dialog_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        llButtons = (LinearLayout)findViewById(R.id.llButtons);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        txtMessage.setText(ratePopupMessage);

        int buttonsD = 0;
        int messageD = 0;
        // Diagonal bands pick sp sizes for buttons/message: 10 inches or more gives 40/45, 6 to
        // under 10 gives 30/35, and anything smaller gives 20/25.
        double physicalSize = getScreenSizeInInches(context);
        if (physicalSize >= 10) {
            buttonsD = 40;
            messageD = 45;
        }
        else if (physicalSize >= 6 && physicalSize < 10) {
            buttonsD = 30;
            messageD = 35;
        }
        else {
            buttonsD=20;
            messageD=25;
        }

        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsD);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonsD);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageD);

        // Handles the bar's touches itself and returns true, so the bar's own dragging is
        // bypassed; the count is set on press and reported on release.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            // Holds the count from the last press; 5 is used if a release arrives without an
            // earlier press.
            int stars =5;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ratingChanged(stars );
                    v.setPressed(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Maps the touch x to a whole star: on a 500 px bar, x = 320 gives
                    // (int)(320/500*5) + 1 = 3 + 1 = 4.
                    stars = (int) (event.getX() / ratingBar.getWidth() * 5) + 1;
                    ratingBar.setStepSize(1);
                    ratingBar.setRating(stars);
                    ratingBar.setProgress(stars);

                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }

                return true;
                }
        });


        // Each color is looked up by name among the host app's color resources. When the name is
        // not defined, getIdentifier returns zero and a fixed color is used instead.
        int dialogBgdColor;
        //setting color theme from xml
        if(context.getResources().getIdentifier("raterBgdColor", "color", context.getPackageName()) != 0)
            dialogBgdColor = context.getResources().getColor(context.getResources().getIdentifier("raterBgdColor", "color", context.getPackageName()));
        else
            dialogBgdColor = Color.parseColor("#ff9F5412");

        TextView textColor = (TextView) findViewById(R.id.txtMessage);
        textColor.setTextColor(context.getResources().getIdentifier("raterMessageTextColor", "color", context.getPackageName()) != 0? context.getResources().getColor(context.getResources().getIdentifier("raterMessageTextColor", "color", context.getPackageName())) : Color.parseColor("#ffffffff"));

        int buttonsTextColor;
        if(context.getResources().getIdentifier("raterButtonsTextColor", "color", context.getPackageName()) != 0)
            buttonsTextColor = context.getResources().getColor(context.getResources().getIdentifier("raterButtonsTextColor", "color", context.getPackageName()));
        else
            buttonsTextColor = Color.parseColor("#ffffffff");

        int bgdButtonsColor;
        if(context.getResources().getIdentifier("raterButtonsBgdColor", "color", context.getPackageName()) != 0)
            bgdButtonsColor = context.getResources().getColor(context.getResources().getIdentifier("raterButtonsBgdColor", "color", context.getPackageName()));
        else
            bgdButtonsColor = Color.parseColor("#ffF3BD49");

        TextView yesBtn = (TextView) findViewById(R.id.btnYes);
        TextView noBtn = (TextView) findViewById(R.id.btnNo);
        yesBtn.setTextColor(buttonsTextColor);
        noBtn.setTextColor(buttonsTextColor);
        yesBtn.setBackgroundColor(bgdButtonsColor);
        noBtn.setBackgroundColor(bgdButtonsColor);

        // A rounded, stroked background drawn in code replaces the root view's background, using
        // the dialog color and an optional stroke color.
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(dialogBgdColor);//colorBGD color of popup
        shape.setCornerRadius(10);
        // add a solid stroke
        int strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()); // 3dp to px
        shape.setStroke(strokeWidth, context.getResources().getIdentifier("raterBgdStrokeColor", "color", context.getPackageName()) != 0? context.getResources().getColor(context.getResources().getIdentifier("raterBgdStrokeColor", "color", context.getPackageName())) : Color.parseColor("#ff462604"));// color of stroke around bgd

        // 15 dp of padding on every side, which is 45 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics()); // 15dp to px

        //applying padding!!!
        findViewById(R.id.raterRoot).setPadding(padding,padding,padding,padding);

        findViewById(R.id.raterRoot).setBackgroundDrawable(shape);
    }


    @Override
    public void show() {
        if (this.sharedPreferences.getBoolean(DISABLED, false)) {
            return;
        }
        else {
            int launchCount = sharedPreferences.getInt(ACTIONS, 0)+1;
            editor.putInt(ACTIONS, launchCount).commit();

            long date_firstLaunch = System.currentTimeMillis();
            long date_lastLaunch = sharedPreferences.getLong(LAST_PROMPT, 0);

            if (launchCount >= ACTIONS_TO_PROMPT) {
                if (date_firstLaunch > date_lastLaunch + MILLISEC_TO_PROMT) {
                        this.editor.putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                        super.show();
                        }
            }
            else{
                editor.putInt(ACTIONS, launchCount).apply();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Tries the market URI first and, if no activity handles it, the web store page. Returns 1
     * when either opens, or -1 after showing ratingError as a toast when both fail.
     */
    private int handleRating(Context context) {

        int isSucess = 1;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + context.getPackageName())));
            } catch (Exception e) {
                isSucess = -1;
                Toast.makeText(context, ratingError, Toast.LENGTH_SHORT).show();
            }
        }
        return isSucess;
    }

    /**
     * Builds a mailto intent to feedbackMail with the subject and an HTML body: the placeholder
     * text in red, a divider, then the device name and API level. The intent goes through a
     * chooser titled feedbackDialogSubject; any exception gives -1 and a feedBackError toast,
     * otherwise the result is 1.
     */
    private int handleFeedback() {
        int isSucess = 1;
        Uri email = Uri.parse("mailto:"+this.feedbackMail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, this.feedbackSubject);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>"+writeFeedbackText+"</font>"+"<br>_______________________________________________________________<br><br>Device:<br>" + getDeviceName() + "<br>Android API:<br>" + getAndroidVersion()));

        try {
            context.startActivity(Intent.createChooser(intent, this.feedbackDialogSubject));
        }
        catch (Exception e){
            isSucess = -1;
            Toast.makeText(context, feedBackError, Toast.LENGTH_SHORT).show();

        }
        return isSucess;
    }

    /**
     * Formats the version as "sdk (release)"; for example API 30 on release 11 gives "30 (11)".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release + ")";
    }

    /**
     * Avoids repeating the maker when the model already starts with it: maker "acme" with model
     * "acme M1" gives "Acme M1", and with model "M1" also gives "Acme M1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character. A null or empty string gives an empty string, and a
     * string already starting in upper case is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.btnYes){
            int isSucess = handleFeedback();
            if(isSucess>0) {
                this.editor.putBoolean(DISABLED, true).apply();
            }
            this.dismiss();
        }
        else if(v.getId()==R.id.btnNo){
            this.dismiss();
        }
    }

        /**
         * Estimates the diagonal from the pixel size and densityDpi: 1080 x 1920 at 480 dpi gives
         * sqrt(2.25*2.25 + 4*4) ≈ 4.59 inches, which onCreate treats as a small screen.
         */
        public static double getScreenSizeInInches(Context c) {
            WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            double density = metrics.densityDpi;

            double x = Math.pow(widthPixels / density, 2);
            double y = Math.pow(heightPixels / density, 2);
            return Math.sqrt(x + y);
    }
}
