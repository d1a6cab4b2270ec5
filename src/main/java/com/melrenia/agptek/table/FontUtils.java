/*
 * Gives every caller the platform's shared bold default typeface, whatever context it passes.
 */
package com.melrenia.agptek.table;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typeface of the number texts.
 */
public class FontUtils {

    public static Typeface getTypeface(Context ctx) {
        return Typeface.DEFAULT_BOLD;
    }
}
