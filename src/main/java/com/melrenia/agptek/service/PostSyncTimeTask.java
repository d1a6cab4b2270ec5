/*
 * Prints two fixed console messages and then asks BleService to request a time sync. It reaches
 * the service through the SyncTimeTask that created it.
 */
package com.melrenia.agptek.service;

class PostSyncTimeTask implements Runnable {

    final SyncTimeTask syncTask;

    PostSyncTimeTask(SyncTimeTask task) {
        this.syncTask = task;
    }

    @Override
    public void run() {
        System.out.println("\u540c\u6b65\u65f6\u95f4 A = BLE \u8fde\u4e0a");
        System.out.println("\u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u5199\u5165\u6570\u636e \u540c\u6b65\u65f6\u95f41111");
        this.syncTask.owner.bleService.requestTimeSync();
    }
}
