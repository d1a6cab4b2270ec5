/*
 * Click listener for a HomeFragment dialog whose onClick is empty; the fragment it stores is never
 * used.
 */
package com.melrenia.agptek.home;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    NoopClickListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
