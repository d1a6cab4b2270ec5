/*
 * Thin wrapper over one ProgressDialog built per instance. show sets the message each time, so one
 * instance can be shown again with new text.
 */
package com.melrenia.agptek.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a server request runs.
 */
public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    /** Does nothing when the dialog is not showing. */
    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
