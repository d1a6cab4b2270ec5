/*
 * Dialog click listener whose onClick does nothing, so the button changes no activity state.
 */
package com.melrenia.agptek.sport;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final GpsSportActivity activity;

    NoOpClickListener(GpsSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
