/*
 * Builds a calibration command from the factor and offset in BleService's settings and writes it
 * to the device, printing a fixed console message first.
 */
package com.melrenia.agptek.service;

class UploadCalibrationTask implements Runnable {

    final BleService.TaskOwner owner;

    UploadCalibrationTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        System.out.println("\u4e0a\u4f20\u8bbe\u5907 \u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u5199\u5165\u6570\u636e \u4e0a\u4f20\u6821\u51c6\u6570\u636e");
        byte[] command = BleCommands.buildCalibrationCommand(this.owner.bleService.settings.getCalibrationFactor(), this.owner.bleService.settings.getCalibrationOffset());
        // Goes through writeCommand, whereas the language, personal-info and step-goal tasks use
        // sendCommand.
        this.owner.bleService.writeCommand(command);
    }
}
