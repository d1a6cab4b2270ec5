/*
 * Packs the uploader's user and device ids with BleService's sleep window, flags, reminder
 * interval and language flag into one device-info command, then writes it with writeCommand.
 */
package com.melrenia.agptek.service;

class UploadDeviceInfoTask implements Runnable {

    final BleService.TaskOwner owner;

    UploadDeviceInfoTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        System.out.println("\u4e0a\u4f20\u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u5199\u5165\u6570\u636e \u4e0a\u4f20\u5f00\u5173\u6570\u636e");
        // Arguments are positional, so their order must match buildDeviceInfoCommand's parameter
        // list exactly.
        byte[] command = BleCommands.buildDeviceInfoCommand(this.owner.bleService.uploader.getUserId(), this.owner.bleService.uploader.getDeviceId(), this.owner.bleService.sleepStartHour, this.owner.bleService.sleepStartMinute, this.owner.bleService.sleepEndHour, this.owner.bleService.sleepEndMinute, this.owner.bleService.sleepFlag, this.owner.bleService.wakeUpFlag, this.owner.bleService.reminderFlag, this.owner.bleService.reminderInterval, this.owner.bleService.languageFlag);
        this.owner.bleService.writeCommand(command);
    }
}
