/*
 * Wraps one private SharedPreferences file, named after the app package plus ".PREF_NAME", behind
 * typed getters and setters and a single shared instance. Each write goes through apply, which
 * updates the in-memory values at once and saves to disk in the background. Integer writes to the
 * coins key also notify an optional ICoinsListener. Reads of that key fall back to a configured
 * starting amount. A list is stored as a count under its key plus one entry per element under the
 * key with the index appended.
 */
package com.zenlerix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlerix.R;

import java.util.ArrayList;

public class PreferencesManager {
    public static final String IS_FIRST_TIME = "isFirstTimeValue";
    public static final String IS_SOUND_ON = "isSoundOnValue";
    public static final String IS_MUSIC_ON = "isMusicOnValue";
    public static final String COINS_EARNED = "coinsEarnedValue";
    public static final String COINS_EARNED_IN_CURRENT_GAME = "coinsEarnedInCurrentGameValue";
    public static final String STARS_EARNED_IN_CURRENT_GAME = "starsEarnedInCurrentGameTimeModeValue";
    public static final String HIGH_SCORE_TIME = "highScoreTimeValue";
    public static final String HIGH_SCORE_ENDLESS = "highScoreEndlessValue";
    public static final String MY_QUESTIONS = "myQuestionsValue";
    public static final String NUM_OF_AVAILABLE_QUESTIONS = "numOfAvailableQuestionsValue";
    public static final String UNLOCK_ALL_QUESTIONS = "unlockAllQuestionsValue";
    public static final String SCRATCH_HINT_SHOW_NUMB = "scratchHintShowValue";
    public static final String USERNAME = "usernameValue";
    public static final String NUM_OF_HIGH_SCORES = "numOfHighScoresValue";
    public static final String LAST_QUESTION_INDEX = "lastQuestionIndexValue";
    private final SharedPreferences pref;
    /**
     * The context from the first getInstance call, used to read the initial coin amount resource.
     */
    Context mContext;

    private static PreferencesManager instance;



    public SharedPreferences getPref() {
        return pref;
    }

    // Constructor
    private PreferencesManager(Context context) {
        this.pref = context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The contexts passed by
     * later calls are ignored.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }

        return  instance;
    }

    /**
     * Holds at most one listener: setting another replaces it, and null turns notification off.
     */
    ICoinsListener myListener;
    public void setMyListener(ICoinsListener listener) {
        this.myListener = listener;
    }

    public boolean isContain(String tag) {
        return this.pref.contains(tag) ? true : false;
    }

    public void setStringValue(String key, String value) {
        this.pref.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return this.pref.getString(key, defaultValue);
    }


    public void setBooleanValue(String key, boolean value) {
        this.pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return this.pref.getBoolean(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        this.pref.edit().putInt(key, value).apply();
        // The listener runs after apply has updated memory, so a read inside coinsValueChanged
        // already sees the new value.
        if(key.equals(COINS_EARNED)) {
            if(myListener != null) {
                myListener.coinsValueChanged();
            }
        }
    }

    public void setLongValue(String key, long value) {
        this.pref.edit().putLong(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue) {
        // For the coins key the caller's default is ignored in favour of the initialNumOfCoins
        // integer resource, so a fresh install starts with that many coins.
        if(key.equals(COINS_EARNED)) {
            return this.pref.getInt(key, mContext.getResources().getInteger(R.integer.initialNumOfCoins));
        }
        return this.pref.getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return this.pref.getLong(key, defaultValue);
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.pref.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public interface ICoinsListener {
        void coinsValueChanged();
    }

    /**
     * For key "k" with values ["a","b"], the old entries "k0" to "k(n-1)" are removed, then "k"
     * gets 2, "k0" gets "a" and "k1" gets "b". The stored count decides how many entries
     * getStringList reads back.
     */
    public void setStringList(String key, ArrayList<String> values) {
        final SharedPreferences.Editor edit = this.pref.edit();
        // removing old values
        final SharedPreferences pref = this.pref;
        // The old count tells how many indexed entries to remove. If the key is absent the count
        // is 0 and nothing is removed.
        int size = pref.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            edit.remove(key + i);
        }
        if (size == values.size()) {
            edit.putInt(key, 0);
        }
        edit.apply();
        // writing new values
        edit.putInt(key, values.size());
        for (int i = 0; i < values.size(); i++) {
            edit.putString(key + i, values.get(i));
        }
        edit.apply();
    }

    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        final SharedPreferences pref = this.pref;
        int size = pref.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            // A missing entry reads as an empty string instead of being skipped, so the list
            // length always equals the stored count.
            list.add(pref.getString(key + i, ""));
        }
        return list;
    }

    /**
     * Same layout as setStringList, but with int entries.
     */
    public void setIntegerList(String key, ArrayList<Integer> values) {
        final SharedPreferences.Editor edit = this.pref.edit();
        // removing old values
        final SharedPreferences pref = this.pref;
        int size = pref.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            edit.remove(key + i);
        }
        if (size == values.size()) {
            edit.putInt(key, 0);
        }
        edit.apply();
        // writing new values
        edit.putInt(key, values.size());
        for (int i = 0; i < values.size(); i++) {
            edit.putInt(key + i, values.get(i));
        }
        edit.apply();
    }

    public ArrayList<Integer> getIntegerList(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        final SharedPreferences pref = this.pref;
        int size = pref.getInt(key, 0);
        for (int i = 0; i < size; i++) {
            // Missing entries read as 0, keeping the list length equal to the stored count.
            list.add(pref.getInt(key + i, 0));
        }
        return list;
    }

}
