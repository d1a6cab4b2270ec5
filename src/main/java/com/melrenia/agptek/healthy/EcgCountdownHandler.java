/*
 * Times an ECG run on EcgMeasure. Each tick shows the countdown, advances the counters and posts
 * the next tick. The final tick averages heartRates, which EcgHeartReceiver fills, and reads that
 * receiver's static pressure values to build the result.
 */
package com.melrenia.agptek.healthy;

import android.os.Handler;
import android.os.Message;

import com.melrenia.agptek.R;
import com.melrenia.agptek.model.MeasureResult;

/**
 * Drives a run: what 1 ticks once a second and ends the run after MEASURE_DURATION seconds with
 * its result; what 0 stops the ticking.
 */
class EcgCountdownHandler extends Handler {
    final EcgMeasure activity;
    /** The last run's result, confirmed by ResultConfirmListener. */
    MeasureResult result;

    EcgCountdownHandler(final EcgMeasure activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The check comes before the display, so a limit of 30 seconds gives 30 updates
                // and the 31st tick ends the run.
                if (this.activity.elapsed >= EcgMeasure.MEASURE_DURATION) {
                    endRun();
                    break;
                }
                this.activity.countdownText.setText(String.valueOf(this.activity.countdown));
                this.activity.elapsed++;
                this.activity.countdown--;
                sendEmptyMessageDelayed(1, 1000);
                break;
            case 0:
                // Removing the pending what-1 messages stops the chain, since each tick only posts
                // the next one itself.
                removeMessages(1);
                break;
        }
    }

    private void endRun() {
        this.activity.stopMeasure();
        if (this.activity.bleService != null) this.activity.bleService.stopEcg();
        if (this.activity.heartRates.isEmpty()) {
            this.activity.showMessageDialog(this.activity.getString(R.string.no_data));
            return;
        }
        int sum = 0;
        for (int heart : this.activity.heartRates) sum += heart;
        // The integer average rounds down: readings 70, 71 and 72 give 71, while 70 and 71 give
        // 70.
        int heart = sum / this.activity.heartRates.size();
        // Report codes of LocationUtils.getReportText: 1 slow, 2 fast, 3 low pressure, 0 normal.
        String report = heart < this.activity.minHeart ? "1" : heart > this.activity.maxHeart ? "2"
                : EcgHeartReceiver.diastolic < this.activity.settings.getMinDiastolic() ? "3" : "0";
        result = new MeasureResult(this.activity.uid, String.valueOf(heart), String.valueOf(EcgHeartReceiver.systolic),
                String.valueOf(EcgHeartReceiver.diastolic), report);
        this.activity.showResultDialog(result);
    }
}
