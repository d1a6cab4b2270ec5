/*
 * Dialog button listener that closes the dialog it belongs to and changes nothing else.
 */
package com.melrenia.agptek;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    DialogCancelListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
