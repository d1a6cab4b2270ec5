/*
 * Parses intervalInput as a decimal int, wraps it with BleCommands.intervalCommand and sends it
 * through the bound BLE service.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendIntervalListener implements View.OnClickListener {

    final TestActivity activity;

    SendIntervalListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming allows surrounding spaces; empty or non-numeric text throws
        // NumberFormatException.
        int value = Integer.valueOf(activity.intervalInput.getText().toString().trim());
        activity.bleService.sendCommand(BleCommands.intervalCommand(value));
    }
}
