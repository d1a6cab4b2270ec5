/*
 * Click listener for a MeasureFragment dialog whose onClick is empty; the stored fragment is never
 * read.
 */
package com.melrenia.agptek.home;

import android.content.DialogInterface;

class MeasureNoopClickListener implements DialogInterface.OnClickListener {
    final MeasureFragment fragment;

    MeasureNoopClickListener(final MeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
