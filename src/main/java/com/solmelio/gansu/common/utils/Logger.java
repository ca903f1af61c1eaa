/*
 * Writes error text to the Android log under one fixed tag.
 */
package com.solmelio.gansu.common.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "gansu";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
