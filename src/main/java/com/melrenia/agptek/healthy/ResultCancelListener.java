/*
 * Click handler for the result dialog's cancel button that dismisses the dialog, so the run's
 * result is neither stored nor uploaded.
 */
package com.melrenia.agptek.healthy;

import android.content.DialogInterface;

/**
 * Closes the dialog.
 */
class ResultCancelListener implements DialogInterface.OnClickListener {
    final EcgMeasure activity;

    ResultCancelListener(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
