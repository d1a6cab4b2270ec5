/*
 * Keeps TestActivity's bleService in step with the service binding: set from the BleBinder on
 * connect and cleared to null on disconnect, so code using the field must allow for null.
 */
package com.melrenia.agptek.test;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.agptek.service.BleService;

class BleServiceConnection implements ServiceConnection {

    final TestActivity activity;

    BleServiceConnection(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.bleService = ((BleService.BleBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bleService = null;
    }
}
