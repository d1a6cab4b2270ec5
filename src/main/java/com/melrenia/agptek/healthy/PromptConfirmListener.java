/*
 * Click handler for a prompt dialog's confirm button that dismisses the dialog, whatever button
 * index arrives, with no other effect.
 */
package com.melrenia.agptek.healthy;

import android.content.DialogInterface;

/**
 * Closes the dialog.
 */
class PromptConfirmListener implements DialogInterface.OnClickListener {
    final EcgMeasure activity;

    PromptConfirmListener(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
