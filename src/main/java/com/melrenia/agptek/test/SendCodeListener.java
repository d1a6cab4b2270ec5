/*
 * Parses codeInput as a decimal int, wraps it with BleCommands.codeCommand and sends it through
 * the bound BLE service.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendCodeListener implements View.OnClickListener {

    final TestActivity activity;

    SendCodeListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming allows surrounding spaces; empty or non-numeric text throws
        // NumberFormatException.
        int value = Integer.valueOf(activity.codeInput.getText().toString().trim());
        activity.bleService.sendCommand(BleCommands.codeCommand(value));
    }
}
