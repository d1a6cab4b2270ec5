/*
 * Keeps HomeFragment's bleService field in step with the service binding. On connect it is set
 * from the binder, and on disconnect it is nulled and a log line is written.
 */
package com.melrenia.agptek.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.service.BleService;

class BleServiceConnection implements ServiceConnection {
    final HomeFragment fragment;

    BleServiceConnection(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder is a BleService.BleBinder; any other binder type throws
        // ClassCastException here.
        this.fragment.bleService = ((BleService.BleBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.fragment.bleService = null;
        AppLogger.log("主页 手环连接情况", "手环连接失败");
    }
}
