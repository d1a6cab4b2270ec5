/*
 * Process-wide static holder for the last sync's values as text. Setters overwrite and getters
 * return whatever was stored last, with no parsing.
 */
package com.melrenia.agptek.sync;

/**
 * What the band sent in its last sync, as text. The band link sets these before it broadcasts
 * ACTION_DATA_SYNC_UPDATE; null until the first sync.
 */
public class SyncData {

    /**
     * These fields are static, so every screen reads the same values for as long as the process
     * lives; a new process starts again from null.
     */
    private static String sleepData;
    private static String stepsData;
    private static String caloriesData;
    private static String distanceData;
    /** 24 comma-separated hourly step counts. */
    private static String step24HourData;
    /** Comma-separated heart rate readings (device type 1). */
    private static String rawHeartRate;
    /** Heart rate summary (other device types). */
    private static String heartRate;

    /**
     * Each getter returns null until its matching setter has run.
     */
    public static String getSleepData() {
        return sleepData;
    }

    public static void setSleepData(String value) {
        sleepData = value;
    }

    public static String getStepsData() {
        return stepsData;
    }

    public static void setStepsData(String value) {
        stepsData = value;
    }

    public static String getCaloriesData() {
        return caloriesData;
    }

    public static void setCaloriesData(String value) {
        caloriesData = value;
    }

    public static String getDistanceData() {
        return distanceData;
    }

    public static void setDistanceData(String value) {
        distanceData = value;
    }

    public static String getStep24HourData() {
        return step24HourData;
    }

    public static void setStep24HourData(String value) {
        step24HourData = value;
    }

    public static String getRawHeartRate() {
        return rawHeartRate;
    }

    public static void setRawHeartRate(String value) {
        rawHeartRate = value;
    }

    public static String getHeartRate() {
        return heartRate;
    }

    public static void setHeartRate(String value) {
        heartRate = value;
    }
}
