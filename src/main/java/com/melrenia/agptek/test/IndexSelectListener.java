/*
 * Stores the chosen item index as text in indexValue, so item 2 becomes "2", and redraws with
 * refreshView(false).
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class IndexSelectListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    IndexSelectListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        activity.indexValue = String.valueOf(which);
        activity.refreshView(false);
    }
}
