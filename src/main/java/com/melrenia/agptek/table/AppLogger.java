/*
 * Writes msg under tag at debug level through android.util.Log.
 */
package com.melrenia.agptek.table;

import android.util.Log;

/**
 * Debug log.
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
