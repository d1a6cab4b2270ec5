/*
 * Unrelated helpers: the phone's ANDROID_ID, whether GPS is on, the text of an ECG report code,
 * and turning a view into a PNG that is handed to the system share chooser. The bitmap from
 * getViewBitmap can be passed straight to shareBitmap, which writes it to a file before sending.
 */
package com.melrenia.agptek.table;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.melrenia.agptek.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocationUtils {

    /**
     * The phone's ANDROID_ID.
     */
    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Whether the GPS location provider is switched on.
     */
    public static boolean isGpsEnabled(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Text of an ECG report code: "0" normal, "1" heart rate below minHeart, "2" heart rate above
     * maxHeart, "3" diastolic pressure below minDiastolic. Anything else, null included, means no
     * report yet.
     */
    public static String getReportText(Context ctx, String code) {
        if ("0".equals(code)) {
            return ctx.getString(R.string.report_normal);
        } else if ("1".equals(code)) {
            return ctx.getString(R.string.report_slow_heart);
        } else if ("2".equals(code)) {
            return ctx.getString(R.string.report_fast_heart);
        } else if ("3".equals(code)) {
            return ctx.getString(R.string.report_low_pressure);
        }
        return ctx.getString(R.string.report_none);
    }

    /**
     * Draws the view into a Bitmap of its current size.
     */
    public static Bitmap getViewBitmap(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view's current state, children included, at its own size.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG file in the app's external files dir (the cache dir when there is
     * no external storage) and offers it to the apps that accept an image.
     */
    public static void shareBitmap(Bitmap bitmap, Activity activity) {
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The timestamp gives each share its own file name, so successive shares do not overwrite
        // each other.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream before the intent is sent.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, nothing is shared.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
