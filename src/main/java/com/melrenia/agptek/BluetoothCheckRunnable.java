/*
 * Runnable that branches on the adapter state of the bound BleService.
 */
package com.melrenia.agptek;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * With the adapter off, asks the user to turn it on (request code 4); with it on, connects the band.
 */
class BluetoothCheckRunnable implements Runnable {

    final HomeActivity activity;

    BluetoothCheckRunnable(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // bleService is read with no null check, so this must run only after BleServiceConnection
        // has set that field.
        if (!this.activity.bleService.bluetoothAdapter.isEnabled()) {
            this.activity.bluetoothEnabled = false;
            this.activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4);
        } else {
            this.activity.connectBle();
        }
    }
}
