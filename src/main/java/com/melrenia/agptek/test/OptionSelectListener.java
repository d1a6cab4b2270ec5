/*
 * Closes the dialog and shows the chosen entry of options in optionText; which must index into the
 * options array given at construction.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class OptionSelectListener implements DialogInterface.OnClickListener {

    final TestActivity activity;
    final String[] options;

    OptionSelectListener(TestActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.optionText.setText(options[which]);
    }
}
