package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/** Stand-in for the uni-app runtime's log helper: writes to android.util.Log. */
public class UniLogUtils {

    private static final String TAG = "UniLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
