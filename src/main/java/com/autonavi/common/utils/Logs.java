/*
 * Forwards debug and error messages, with their tag, straight to android.util.Log.
 */
package com.autonavi.common.utils;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class Logs {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
