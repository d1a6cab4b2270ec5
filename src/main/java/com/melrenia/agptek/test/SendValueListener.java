/*
 * Parses valueInput as a decimal int, wraps it with BleCommands.valueCommand and sends it through
 * the bound BLE service.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendValueListener implements View.OnClickListener {
    final TestActivity activity;

    SendValueListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming allows surrounding spaces; empty or non-numeric text throws
        // NumberFormatException.
        int value = Integer.valueOf(activity.valueInput.getText().toString().trim());
        activity.bleService.sendCommand(BleCommands.valueCommand(value));
    }
}
