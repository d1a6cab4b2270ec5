/*
 * Handles the confirm button of the result dialog. It takes the finished run's MeasureResult from
 * the screen's countdown handler and routes it by the screen's calibrating flag.
 */
package com.melrenia.agptek.healthy;

import android.content.DialogInterface;

import com.melrenia.agptek.cache.HealthData;
import com.melrenia.agptek.model.MeasureResult;

/**
 * Accepts the run's result: a calibration is sent as the calibration values, a measurement
 * becomes the latest health data (with its HRV index) and is uploaded.
 */
class ResultConfirmListener implements DialogInterface.OnClickListener {
    final EcgMeasure activity;

    ResultConfirmListener(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // tickHandler must be an EcgCountdownHandler, and its result must be set by the time this
        // button is pressed.
        MeasureResult result = ((EcgCountdownHandler) this.activity.tickHandler).result;
        if (this.activity.calibrating) {
            // The values are parsed as ints here, so non-numeric text such as an empty string
            // throws NumberFormatException.
            this.activity.uploadCalibration(this.activity.uid, Integer.parseInt(result.getHeart()),
                    Integer.parseInt(result.getSystolic()), Integer.parseInt(result.getDiastolic()));
        } else {
            HealthData.update(result);
            // The HRV index is read from EcgHeartReceiver's static field, which holds the last
            // value it received.
            this.activity.settings.setHrv(EcgHeartReceiver.hrv);
            this.activity.uploadMeasurement(result);
        }
    }
}
