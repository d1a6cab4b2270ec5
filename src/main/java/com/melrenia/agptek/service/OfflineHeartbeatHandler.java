/*
 * Runs a one-second countdown on BleService using message what 1 and the shared fields
 * offlineTimerRunning and heartbeatCount. A delivery with the flag false decrements the count,
 * sets the flag and reschedules itself through offlineTimerHandler, stopping when the count drops
 * below 1. A delivery with the flag already true stops the heartbeat.
 */
package com.melrenia.agptek.service;

import android.os.Handler;
import android.os.Message;

class OfflineHeartbeatHandler extends Handler {

    final BleService bleService;

    OfflineHeartbeatHandler(BleService service) {
        this.bleService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (!bleService.offlineTimerRunning) {
                System.out.println("\u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u8ba1\u65f6\u5668 \u7ee7\u7eed  = number =" + bleService.heartbeatCount);
                bleService.heartbeatCount = bleService.heartbeatCount - 1;
                bleService.offlineTimerRunning = true;
                // The flag was just set to true, so this rescheduled message continues the
                // countdown only if offlineTimerRunning is cleared within the second; otherwise it
                // lands in the stopping branch. Example: a count of 1 becomes 0, and
                // stopOfflineHeartbeat runs right after this send.
                bleService.offlineTimerHandler.sendEmptyMessageDelayed(1, 1000);
                if (bleService.heartbeatCount < 1) {
                    System.out.println("\u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u8ba1\u65f6\u5668 \u6b21\u6570\u5230\u4e86 ");
                    bleService.stopOfflineHeartbeat();
                }
            } else {
                System.out.println("\u79bb\u7ebf\u5fc3\u7535\u6570\u636e = \u8ba1\u65f6\u5668 \u4e0d\u7ee7\u7eed ");
                bleService.stopOfflineHeartbeat();
            }
        }
    }
}
