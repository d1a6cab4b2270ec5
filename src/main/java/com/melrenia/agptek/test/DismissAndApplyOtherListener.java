/*
 * Closes the dialog first and then hands the clicked item index to the activity's applyAction.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class DismissAndApplyOtherListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    DismissAndApplyOtherListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.applyAction(which);
    }
}
