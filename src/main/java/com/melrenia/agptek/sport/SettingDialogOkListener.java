/*
 * Dialog button handler that sends the user to this app's details page in the system settings.
 */
package com.melrenia.agptek.sport;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user can grant the missing permission.
 */
class SettingDialogOkListener implements DialogInterface.OnClickListener {

    final Activity activity;

    SettingDialogOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen finds the app from a "package" URI built from the package name.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
