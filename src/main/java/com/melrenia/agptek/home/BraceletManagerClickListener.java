/*
 * Dialog click handler that sends the user from HomeFragment to the bracelet management screen.
 */
package com.melrenia.agptek.home;

import android.content.DialogInterface;
import android.content.Intent;

import com.melrenia.agptek.mine.BraceletManagersActivity;

/**
 * Dialog button that opens BraceletManagersActivity, using context as the intent's context.
 */
class BraceletManagerClickListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    BraceletManagerClickListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button this listener is attached to opens the
        // same screen.
        this.fragment.startActivity(new Intent(this.fragment.context, BraceletManagersActivity.class));
    }
}
