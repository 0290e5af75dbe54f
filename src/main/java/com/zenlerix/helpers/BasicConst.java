/*
 * Holds app-wide question state in one lazily created instance: the full question list, the
 * indices of the questions currently available, and the selected type and mode, which use the int
 * constants. unlockAllQuestions extends the available indices and saves them through
 * PreferencesManager under MY_QUESTIONS.
 */
package com.zenlerix.helpers;

import android.content.Context;

import com.zenlerix.R;
import com.zenlerix.models.Question;

import java.util.ArrayList;
import java.util.Collections;

public class BasicConst {
    public static final int MORE_QUESTIONS = 0;
    public static final int TIME_MODE = 1;
    public static final int ENDLESS_MODE = 2;
    public static final int LEADERBOARD = 3;
    public static final int INPUT_TYPE = 4;
    public static final int ONE_TO_N = 5;
    public static final int M_TO_N = 6;
    public static final int SCRATCH_TYPE = 7;
    public static final int HOUSE_TYPE = 8;
    public static final int SHARPEN_TYPE = 9;
    public static final int NO_COVER_TYPE = 10;

    private static BasicConst ourInstance;
    public ArrayList<Question> questions = new ArrayList<>();
    public ArrayList<Integer> availableQuestions = new ArrayList<>();

    public int TYPE;
    public int SELECTED_MODE;


    /**
     * Not synchronized; the first call creates the instance.
     */
    public static BasicConst getInstance() {
        if (ourInstance == null) {
            ourInstance = new BasicConst();
        }
        return ourInstance;
    }

    private BasicConst() {

    }

    public void saveQuestionsToXML(Context context) {
        PreferencesManager.getInstance(context).setIntegerList(PreferencesManager.MY_QUESTIONS, availableQuestions);
    }

    /**
     * Sets the unlock flag, then appends every index from the free count to the end in shuffled
     * order, but only if some questions are already available. For 200 questions at 25 percent,
     * 200 / 100 * 25 = 50, so indices 50 to 199 are appended. The cast truncates any fraction, and
     * existing entries are kept as they are.
     */
    public void unlockAllQuestions(Context context) {
        PreferencesManager.getInstance(context).setBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, true);
        if(BasicConst.getInstance().availableQuestions.size() > 0) {
            int numberOfQuestions = BasicConst.getInstance().questions.size();
            ArrayList<Integer> temp = new ArrayList<>();
            int numberOfFreeQuestions = (int) ((float) numberOfQuestions / 100 * context.getResources().getInteger(R.integer.freeQuestionsPercent));
            for(int i = numberOfFreeQuestions; i < numberOfQuestions; i++) {
                temp.add(i);
            }

            Collections.shuffle(temp);

            for(int i = 0; i < temp.size(); i++) {
                BasicConst.getInstance().availableQuestions.add(temp.get(i));
            }

            BasicConst.getInstance().saveQuestionsToXML(context);
        }
    }
}
