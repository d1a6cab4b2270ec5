/*
 * Parses pairInput1 and pairInput2 as trimmed integers and sends them, in that order, as one
 * valuePairCommand.
 */
package com.melrenia.agptek.test;

import android.view.View;

import com.melrenia.agptek.service.BleCommands;

class SendValuePairListener implements View.OnClickListener {
    final TestActivity activity;

    SendValuePairListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are parsed before sending, so bad text in either one throws and nothing is
        // sent.
        int value1 = Integer.valueOf(activity.pairInput1.getText().toString().trim());
        int value2 = Integer.valueOf(activity.pairInput2.getText().toString().trim());
        activity.bleService.sendCommand(BleCommands.valuePairCommand(value1, value2));
    }
}
