/*
 * Dialog button listener that sends the user out of the app to the system settings screen for this
 * package.
 */
package com.melrenia.agptek;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page in the system settings, where the user can grant the permission.
 */
class DialogSettingListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    DialogSettingListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package URI built from getPackageName makes settings open this app's own details
        // screen rather than a list.
        this.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", this.activity.getPackageName(), null)));
    }
}
