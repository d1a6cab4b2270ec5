/*
 * Prints a fixed console message and then calls BleService.sendUploadSwitch. Unlike the other
 * upload tasks, it holds the service directly rather than a TaskOwner.
 */
package com.melrenia.agptek.service;

class UploadSwitchTask implements Runnable {

    final BleService bleService;

    UploadSwitchTask(BleService service) {
        this.bleService = service;
    }

    @Override
    public void run() {
        System.out.println("\u4e0a\u4f20\u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u5199\u5165\u6570\u636e \u4e0a\u4f20\u5f00\u5173\u6570\u636e");
        this.bleService.sendUploadSwitch();
    }
}
