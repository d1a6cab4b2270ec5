/*
 * Sends a personal-info command built from the fixed values 1 and 24 plus the height and weight
 * stored in BleService's settings, via sendCommand.
 */
package com.melrenia.agptek.service;

class UploadPersonalInfoTask implements Runnable {

    final BleService.TaskOwner owner;

    UploadPersonalInfoTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        System.out.println("\u4e0a\u4f20\u8bbe\u5907 \u4e2a\u4eba\u4fe1\u606f\u5230BLE");
        byte[] command = BleCommands.buildPersonalInfoCommand(1, 24, this.owner.bleService.settings.getPersonalHeight(), this.owner.bleService.settings.getPersonalWeight());
        this.owner.bleService.sendCommand(command);
    }
}
