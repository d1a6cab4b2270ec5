/*
 * Click handler for a message dialog button that dismisses the dialog, whichever button index
 * arrives, and has no other effect.
 */
package com.melrenia.agptek.healthy;

import android.content.DialogInterface;

/**
 * Closes the dialog.
 */
class MessageConfirmListener implements DialogInterface.OnClickListener {
    final EcgMeasure activity;

    MessageConfirmListener(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
