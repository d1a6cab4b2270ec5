/*
 * Reads and writes string values in the private preferences file "config".
 */
package com.melrenia.agptek.table;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain string values of the signed-in user (uid, username, height, weight...), kept in one
 * preferences file.
 */
public class PrefUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String defValue) {
        // defValue is returned when the key was never written.
        return getPrefs(ctx).getString(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a
        // getString that follows sees the new value.
        getPrefs(ctx).edit().putString(key, value).apply();
    }
}
