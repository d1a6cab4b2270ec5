/*
 * Closes the dialog, then passes the clicked item index straight to the activity's selectAction.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class DismissAndSelectListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    DismissAndSelectListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.selectAction(which);
    }
}
