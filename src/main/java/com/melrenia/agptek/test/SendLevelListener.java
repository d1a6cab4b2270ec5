/*
 * Parses levelInput as a decimal int, wraps it with BleCommands.levelCommand and sends it through
 * the bound BLE service.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendLevelListener implements View.OnClickListener {

    final TestActivity activity;

    SendLevelListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming allows surrounding spaces; empty or non-numeric text throws
        // NumberFormatException.
        int value = Integer.valueOf(activity.levelInput.getText().toString().trim());
        activity.bleService.sendCommand(BleCommands.levelCommand(value));
    }
}
