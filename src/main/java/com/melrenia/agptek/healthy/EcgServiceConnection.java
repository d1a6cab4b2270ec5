/*
 * Binding callback for EcgMeasure. On connect it unwraps the BleBinder and stores the BleService
 * in the screen's bleService field, and on disconnect it clears that field.
 */
package com.melrenia.agptek.healthy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.agptek.service.BleService;

/**
 * Keeps the screen's bleService in step with the binding.
 */
class EcgServiceConnection implements ServiceConnection {
    final EcgMeasure activity;

    EcgServiceConnection(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.bleService = ((BleService.BleBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here until the next connection, activity.bleService is null, so code on the screen
        // must check it before use.
        this.activity.bleService = null;
    }
}
