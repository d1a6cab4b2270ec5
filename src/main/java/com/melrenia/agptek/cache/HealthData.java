/*
 * Static holder of the last measurement as text, shared across screens with no instance. update
 * overwrites all four values at once.
 */
package com.melrenia.agptek.cache;

import com.melrenia.agptek.model.MeasureResult;

/**
 * The latest health values shown on the health screens, as text. "0" means no value.
 */
public class HealthData {

    public static String heart = "0";
    public static String systolic = "0";
    public static String diastolic = "0";
    /** ECG report code; "" when there is none. */
    public static String report = "";

    /** Copies a measurement; an empty value is kept as "0", the report as it is. */
    public static void update(MeasureResult result) {
        heart = orZero(result.getHeart());
        systolic = orZero(result.getSystolic());
        diastolic = orZero(result.getDiastolic());
        // The report is copied as given, so a null ECG report is stored as null here rather than
        // being replaced.
        report = result.getEcgReport();
    }

    private static String orZero(String value) {
        return value == null || value.equals("") ? "0" : value;
    }
}
