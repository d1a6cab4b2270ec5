/*
 * Reads the heart_rate, systolic, diastolic and hrv extras from each band broadcast. It adds the
 * heart rate to the shared list and updates the static values that EcgCountdownHandler reads when
 * the run ends.
 */
package com.melrenia.agptek.healthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The band's ECG readings while a run is on: each heart rate is kept in heartRates and shown;
 * the latest pressure and HRV index are kept for the run's result.
 */
class EcgHeartReceiver extends BroadcastReceiver {
    /**
     * These are static, so they outlive the receiver; each broadcast overwrites them, and a
     * missing extra becomes 0.
     */
    static int systolic, diastolic, hrv;
    final EcgMeasure activity;

    EcgHeartReceiver(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the run is marked finished, late broadcasts are ignored and change neither the list
        // nor the static values.
        if (this.activity.finished) return;
        int heart = intent.getIntExtra("heart_rate", 0);
        systolic = intent.getIntExtra("systolic", 0);
        diastolic = intent.getIntExtra("diastolic", 0);
        hrv = intent.getIntExtra("hrv", 0);
        this.activity.heartRates.add(heart);
        this.activity.heartTestText.setText(String.valueOf(heart));
        this.activity.heartImage.startAnimation(this.activity.pulseAnim);
    }
}
