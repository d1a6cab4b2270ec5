/*
 * Stores the characteristic for ppgCharacteristicUuid from BleService's gattService and sends a
 * "ppg" read request for it over the given GATT connection.
 */
package com.melrenia.agptek.service;

import android.bluetooth.BluetoothGatt;

class ReadPpgCharacteristicTask implements Runnable {

    final BluetoothGatt gatt;
    final BleService.TaskOwner owner;

    ReadPpgCharacteristicTask(BleService.TaskOwner taskOwner, BluetoothGatt gatt) {
        this.owner = taskOwner;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        // gattService must already be set. getCharacteristic returns null when the service lacks
        // that UUID, and that null is stored and passed on.
        this.owner.bleService.ppgCharacteristic = this.owner.bleService.gattService.getCharacteristic(this.owner.bleService.ppgCharacteristicUuid);
        this.owner.bleService.sendReadRequest("ppg", this.gatt, this.owner.bleService.ppgCharacteristic);
    }
}
