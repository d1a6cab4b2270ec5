/*
 * Sends BleCommands.statusCommand through the bound BLE service; unlike the other send buttons it
 * reads no input field.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendStatusListener implements View.OnClickListener {

    final TestActivity activity;

    SendStatusListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bleService.sendCommand(BleCommands.statusCommand());
    }
}
