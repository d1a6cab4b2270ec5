/*
 * Back-key handler for a HomeFragment dialog. It reads updateMode, which VersionCheckRequest fills
 * from the server's force_update field, and exits the app when that field is "1".
 */
package com.melrenia.agptek.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final HomeFragment fragment;

    UpdateKeyListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key: a forced update leaves the app, otherwise the dialog just closes
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(this.fragment.updateMode)) {
                this.fragment.appManager.exitApp();
            } else {
                dialog.dismiss();
            }
        }
        // Returning false keeps every key unconsumed, so the dialog's default handling still runs
        // after this listener.
        return false;
    }
}
