/*
 * Shows a picked option in two text views: indexView gets the item position and valueView the
 * option text, e.g. item 1 of {"a","b"} shows "1" and "b". Only the two views change; no activity
 * field is set.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;
import android.widget.TextView;

class OptionPairSelectListener implements DialogInterface.OnClickListener {

    final TestActivity activity;
    final TextView indexView;
    final TextView valueView;
    final String[] options;

    OptionPairSelectListener(TestActivity activity, TextView indexView, TextView valueView, String[] options) {
        this.activity = activity;
        this.indexView = indexView;
        this.valueView = valueView;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        indexView.setText(String.valueOf(which));
        valueView.setText(options[which]);
    }
}
