/*
 * Dialog click listener whose onClick does nothing, so the button changes no activity state.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    NoOpDialogListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
