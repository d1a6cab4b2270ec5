/*
 * Writes BleCommands' sync command to the band through HomeActivity's BleService.
 */
package com.melrenia.agptek;

import android.bluetooth.BluetoothProfile;

import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;

/**
 * Asks the connected band for its data.
 */
class DelayedReadRunnable implements Runnable {

    final HomeActivity activity;

    DelayedReadRunnable(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The write is skipped when the service is unbound or not STATE_CONNECTED, so a run that
        // comes too early or too late sends nothing.
        if (this.activity.bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            this.activity.bleService.writeData(BleCommands.getSyncCommand());
        }
    }
}
