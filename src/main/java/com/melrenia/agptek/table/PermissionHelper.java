/*
 * Reports whether the location, storage and phone-state permissions are granted for the given
 * context, each through one shared check.
 */
package com.melrenia.agptek.table;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether runtime permissions are granted. It requests nothing.
 */
public class PermissionHelper {

    private static boolean isGranted(Context ctx, String permission) {
        // Any result other than PERMISSION_GRANTED counts as false.
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context ctx) {
        // Fine location only, so a grant of coarse location alone gives false.
        return isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasStoragePermission(Context ctx) {
        return isGranted(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPhoneStatePermission(Context ctx) {
        return isGranted(ctx, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Location, storage and phone state together.
     */
    public static boolean hasAllPermissions(Context ctx) {
        // Short-circuits, so the checks stop at the first missing permission.
        return hasLocationPermission(ctx) && hasStoragePermission(ctx) && hasPhoneStatePermission(ctx);
    }
}
