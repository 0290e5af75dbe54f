/*
 * Keeps one shared EllaVia object, created with the first caller's context. On creation it also
 * sets the static identityID to the quizName string resource.
 */
package com.zenlerix.helpers;

import android.content.Context;

import com.zenlerix.R;
import com.ellavia.EllaVia;

public class WGCenter {

    public static String identityID;

    public EllaVia getWbgcWorker() {
        return wbgcWorker;
    }

    private EllaVia wbgcWorker;

    private static WGCenter ourInstance;
    public static WGCenter getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new WGCenter(context);
        }

        return ourInstance;
    }

    private WGCenter(Context context) {
        this.wbgcWorker = new EllaVia(context);
        identityID = context.getString(R.string.quizName);
    }


}
