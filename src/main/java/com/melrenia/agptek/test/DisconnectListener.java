/*
 * On click, asks the bound BLE service to disconnect; when bleService is null nothing happens.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class DisconnectListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    DisconnectListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.bleService != null) {
            activity.bleService.disconnect();
        }
    }
}
