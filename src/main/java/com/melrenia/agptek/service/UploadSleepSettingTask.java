/*
 * Prints a fixed console message and leaves the whole sleep-preference upload to
 * BleService.sendSleepSetting.
 */
package com.melrenia.agptek.service;

class UploadSleepSettingTask implements Runnable {

    final BleService.TaskOwner owner;

    UploadSleepSettingTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        System.out.println("\u4e0a\u4f20\u8bbe\u5907 \u7761\u7720\u504f\u597d\u8bbe\u7f6e");
        this.owner.bleService.sendSleepSetting();
    }
}
