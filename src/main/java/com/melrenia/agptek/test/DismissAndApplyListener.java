/*
 * Closes the dialog, then passes the clicked item index straight to the activity's applyAction.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class DismissAndApplyListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    DismissAndApplyListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.applyAction(which);
    }
}
