/*
 * Immutable holder of one measurement's text values. It is built either directly or by fromJson
 * from the server's reply. Every field is set once in the constructor and read through the
 * getters. Nothing is parsed to a number here, so callers that need ints must parse the text
 * themselves.
 */
package com.melrenia.agptek.model;

import org.json.JSONObject;

/**
 * One ECG measurement: heart rate, blood pressure and the ECG report code, all as text.
 */
public class MeasureResult {

    private final String uid;
    private final String heart;
    private final String systolic;
    private final String diastolic;
    private final String ecgReport;

    public MeasureResult(String uid, String heart, String systolic, String diastolic, String ecgReport) {
        this.uid = uid;
        this.heart = heart;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.ecgReport = ecgReport;
    }

    /**
     * Reads the getHealthData reply, whose data object is the last measurement {c_uid, c_heart,
     * c_systolic, c_diastolic, c_ecg_report, c_date}. Returns null when the reply has no such
     * object (the server had no measurement).
     */
    public static MeasureResult fromJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) return null;
        // optString gives an empty string for a missing key. An incomplete data object therefore
        // yields empty fields rather than nulls.
        return new MeasureResult(data.optString("c_uid"), data.optString("c_heart"),
                data.optString("c_systolic"), data.optString("c_diastolic"), data.optString("c_ecg_report"));
    }

    public String getUid() {
        return uid;
    }

    public String getHeart() {
        return heart;
    }

    public String getSystolic() {
        return systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public String getEcgReport() {
        return ecgReport;
    }
}
