/*
 * Parses modeInput as a decimal int, wraps it with BleCommands.modeCommand and sends it through
 * the bound BLE service.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendModeListener implements View.OnClickListener {

    final TestActivity activity;

    SendModeListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming allows surrounding spaces; empty or non-numeric text throws
        // NumberFormatException.
        int value = Integer.valueOf(activity.modeInput.getText().toString().trim());
        activity.bleService.sendCommand(BleCommands.modeCommand(value));
    }
}
