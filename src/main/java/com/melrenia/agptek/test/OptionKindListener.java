/*
 * One listener class serves three option dialogs: kind picks which of firstOption, secondOption or
 * thirdOption receives options[which], after which the view is refreshed.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class OptionKindListener implements DialogInterface.OnClickListener {

    final TestActivity activity;
    final int kind;
    final String[] options;

    OptionKindListener(TestActivity activity, int kind, String[] options) {
        this.activity = activity;
        this.kind = kind;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Kinds other than 1 to 3 store nothing but still trigger refreshView.
        if (kind == 1) {
            activity.firstOption = options[which];
        } else if (kind == 2) {
            activity.secondOption = options[which];
        } else if (kind == 3) {
            activity.thirdOption = options[which];
        }

        activity.refreshView(false);
    }
}
