/*
 * Reads a country code from DistanceFormatter, with BleService as the context, and prints it. It
 * then sends the language command built from that code through sendCommand.
 */
package com.melrenia.agptek.service;

import com.melrenia.agptek.table.DistanceFormatter;

class UploadLanguageTask implements Runnable {

    final BleService.TaskOwner owner;

    UploadLanguageTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        int country = DistanceFormatter.getCountryCode(this.owner.bleService);
        System.out.println("\u4e0a\u4f20\u8bbe\u5907 \u8bed\u8a00\u7c7b\u578b\u5230BLE country = " + country);
        byte[] command = BleCommands.buildLanguageCommand(country);
        this.owner.bleService.sendCommand(command);
    }
}
