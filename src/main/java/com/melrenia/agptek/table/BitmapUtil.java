/*
 * Composes two bitmaps into a new one and leaves both inputs untouched.
 */
package com.melrenia.agptek.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtil {

    /**
     * Draws first at the top and second below it, moved right by left and down by top. The result
     * is as wide as the wider of the two; with offsets 0, 0 it is exactly the two stacked.
     */
    public static Bitmap mergeBitmaps(Context ctx, Bitmap first, Bitmap second, int left, int top) {
        // With first 100x50, second 80x40, left 30 and top 10, the width is max(100, 110) = 110.
        int width = Math.max(first.getWidth(), left + second.getWidth());
        // In the same example the height is 50 + 10 + 40 = 100.
        int height = first.getHeight() + top + second.getHeight();
        // The gap and any part not covered stay transparent in the new ARGB_8888 bitmap.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, left, first.getHeight() + top, null);
        return result;
    }
}
