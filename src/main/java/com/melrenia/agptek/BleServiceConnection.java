/*
 * Binds BleService to HomeActivity. On connect it unwraps the binder into HomeActivity.bleService
 * and then runs checkBluetoothState; on disconnect it clears that field and logs.
 */
package com.melrenia.agptek;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.agptek.service.BleService;
import com.melrenia.agptek.table.AppLogger;

/**
 * Sets HomeActivity's bleService once bound, then checks Bluetooth so that the band is connected.
 */
class BleServiceConnection implements ServiceConnection {

    final HomeActivity activity;

    BleServiceConnection(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The field is set before checkBluetoothState runs, so that call and any later reader of
        // bleService see the bound service.
        this.activity.bleService = ((BleService.BleBinder) service).getService();
        this.activity.checkBluetoothState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.bleService = null;
        AppLogger.log("主页 手环连接情况", "手环连接失败");
    }
}
