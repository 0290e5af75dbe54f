package com.ellavia.helpers;

/**
 * This class contain all final variables
 */
public class WBGCConstants {
    //name of shared pref tag for save local data - id
    public static final String SHARED_PREF_USER_ID = "wbgcprefUserid";
    //name of shared pref tag for save local data - name of user
    public static final String SHARED_PREF_USER_NAME = "wbgcprefUserName";
    //when user connc with facebook
    public static final String SHARED_PREF_FACEBOOK_ID = "wbgcprefFacebookid";
    //name of main shared preference
    public static final String SHARED_PREF_NAME = "wbgcpref";
    //tag for sharedpreference to save fail score
    public static final String SHARED_PREF_SCORE_FAIL = "wbgcprefScoreFail";

}
