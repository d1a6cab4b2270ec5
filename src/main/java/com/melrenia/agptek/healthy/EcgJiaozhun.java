/*
 * Starts the ECG measure screen in calibration mode by adding the measure_type extra to its launch
 * Intent before EcgMeasure's own setup runs.
 */
package com.melrenia.agptek.healthy;

import android.os.Bundle;

/**
 * EcgMeasure in calibration mode.
 */
public class EcgJiaozhun extends EcgMeasure {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("measure_type", "jiaozhun");
        super.onCreate(savedInstanceState);
    }
}
