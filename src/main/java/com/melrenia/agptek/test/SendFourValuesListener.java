/*
 * Reads four integer fields, builds one BleCommands.fourValuesCommand from them in input order and
 * sends it through the bound BLE service.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendFourValuesListener implements View.OnClickListener {

    final TestActivity activity;

    SendFourValuesListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All four are parsed before sending, so non-numeric text in any field throws and no
        // command is sent.
        int value1 = Integer.valueOf(activity.fourValuesInput1.getText().toString().trim());
        int value2 = Integer.valueOf(activity.fourValuesInput2.getText().toString().trim());
        int value3 = Integer.valueOf(activity.fourValuesInput3.getText().toString().trim());
        int value4 = Integer.valueOf(activity.fourValuesInput4.getText().toString().trim());

        activity.bleService.sendCommand(BleCommands.fourValuesCommand(value1, value2, value3, value4));
    }
}
