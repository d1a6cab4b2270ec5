/*
 * Mixed app helpers: number text for records, the app version, toasts, mapping the phone language
 * to the band's language number, and choosing AMap from the stored position or the locale. Each
 * method reads what it needs from the context it is given and keeps no state of its own.
 */
package com.melrenia.agptek.table;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.melrenia.agptek.settings.DeviceSettings;
import com.melrenia.agptek.sport.ChinaRegionChecker;

import java.util.Locale;

public class DistanceFormatter {

    /**
     * Address of the backend. It points at this machine unless the system property
     * "agptek.server.url" gives another one.
     */
    public static String SERVER_URL = System.getProperty("agptek.server.url", "http://localhost:8765/");

    /**
     * The value with the given number of decimals, rounded, always with a dot: (2, 3.1056f) gives
     * "3.11". Records store this text and read it back with Float.valueOf.
     */
    public static String format(int decimals, float value) {
        // The pattern is built at run time, so 2 gives "%.2f"; Locale.US keeps the dot even where
        // the comma is the decimal separator.
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void showToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isChineseLocale(Context ctx) {
        // Only the language counts, so zh_TW and zh_CN both match.
        return "zh".equals(ctx.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * The band's language number for the phone's language: 1 Chinese, 2 German, 3 French,
     * 4 Spanish, 5 Italian, 6 Japanese, 7 Russian; any other language is 0, English.
     */
    public static int getCountryCode(Context ctx) {
        String language = ctx.getResources().getConfiguration().locale.getLanguage();
        // getLanguage gives the lowercase codes that these cases match; a language with no case,
        // such as pt, falls through to 0.
        switch (language) {
            case "zh":
                return 1;
            case "de":
                return 2;
            case "fr":
                return 3;
            case "es":
                return 4;
            case "it":
                return 5;
            case "ja":
                return 6;
            case "ru":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * AMap is preferred inside mainland China. The stored position decides; without one, a
     * Chinese locale does.
     */
    public static boolean isAmapPreferred(Context ctx) {
        DeviceSettings settings = new DeviceSettings(ctx);
        String latitude = settings.getLatitude();
        String longitude = settings.getLongitude();
        // Empty strings mean that no position was stored, and the position decides only when both
        // values are set.
        if (!latitude.equals("") && !longitude.equals("")) {
            // Text that is not a number makes parseDouble throw NumberFormatException.
            return ChinaRegionChecker.isInMainlandChina(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
        return isChineseLocale(ctx);
    }
}
