/*
 * Enables notifications on notifyCharacteristicUuid under the "sys" tag. Only if that call returns
 * true does it post a PostSyncTimeTask on BleService's handler 200 ms later.
 */
package com.melrenia.agptek.service;

class SyncTimeTask implements Runnable {

    final BleService.TaskOwner owner;

    SyncTimeTask(BleService.TaskOwner taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public void run() {
        if (this.owner.bleService.enableNotification("sys", this.owner.bleService.notifyCharacteristicUuid, this.owner.bleService.notificationEnableValue)) {
            this.owner.bleService.handler.postDelayed(new PostSyncTimeTask(this), 200);
        }
    }
}
