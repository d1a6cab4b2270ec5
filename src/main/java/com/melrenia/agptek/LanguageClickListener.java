/*
 * Click listener that turns the trimmed lanEdit text into a BleCommands language command and
 * writes it through bleService.
 */
package com.melrenia.agptek;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

/**
 * Sends the language number typed in edit_lan to the band.
 */
class LanguageClickListener implements View.OnClickListener {

    final HomeActivity activity;

    LanguageClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = this.activity.lanEdit.getText().toString().trim();
        // checkConnected runs only for non-empty text, because || stops at the first test that is
        // true.
        if (text.equals("") || !this.activity.checkConnected()) return;
        this.activity.bleService.writeData(BleCommands.buildLanguageCommand(Integer.parseInt(text)));
    }
}
