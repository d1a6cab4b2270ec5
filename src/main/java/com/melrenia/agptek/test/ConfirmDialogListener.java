/*
 * On click it calls helper.setEnabled(false), ignoring which button was pressed.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    ConfirmDialogListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.helper.setEnabled(false);
    }
}
