/*
 * Wraps one private preferences file, "device_settings", holding the step goal, calibration, HRV,
 * position and weather strings, and the ECG and body defaults. Several values are only read here
 * (heart limits, calibration factor and offset, height, weight, stored value) and several are only
 * written (step count, weather sync time), so their other side is handled outside this class.
 * String values default to "", which callers must treat as not set before parsing.
 */
package com.melrenia.agptek.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's band values, calibration, stored position and weather, in one preferences file.
 */
public class DeviceSettings {

    private static final String FILE_NAME = "device_settings";

    private final SharedPreferences prefs;

    public DeviceSettings(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getStepTarget() {
        // Kept as a String, so a caller must parse it; "" means no goal was saved.
        return prefs.getString("step_target", "");
    }

    public void setStepTarget(String target) {
        prefs.edit().putString("step_target", target).apply();
    }

    public void setStepCount(int count) {
        // There is no getter here; the count is only stored.
        prefs.edit().putInt("step_count", count).apply();
    }

    /**
     * 0 = not calibrated; measuring is enabled once it is calibrated (1).
     */
    public int getCalibrationState() {
        return prefs.getInt("calibration_state", 0);
    }

    public void setCalibrationState(int state) {
        prefs.edit().putInt("calibration_state", state).apply();
    }

    /**
     * HRV index of the last measurement, 0 when none.
     */
    public int getHrv() {
        return prefs.getInt("hrv", 0);
    }

    public void setHrv(int hrv) {
        prefs.edit().putInt("hrv", hrv).apply();
    }

    public String getLatitude() {
        // Stored as text exactly as given; nothing here checks that it is a number.
        return prefs.getString("latitude", "");
    }

    public void setLatitude(String latitude) {
        prefs.edit().putString("latitude", latitude).apply();
    }

    public String getLongitude() {
        return prefs.getString("longitude", "");
    }

    public void setLongitude(String longitude) {
        prefs.edit().putString("longitude", longitude).apply();
    }

    public String getCity() {
        return prefs.getString("city", "");
    }

    public void setCity(String city) {
        prefs.edit().putString("city", city).apply();
    }

    /**
     * The place name of the stored position; getCity returns it.
     */
    public void setLocation(String location) {
        // Writes the "city" key, so setLocation and setCity overwrite each other.
        setCity(location);
    }

    /**
     * Today's weather JSON, "" when none.
     */
    public String getWeatherData() {
        return prefs.getString("weather", "");
    }

    public void setWeather(String weather) {
        prefs.edit().putString("weather", weather).apply();
    }

    /**
     * The forecast JSON, "" when none.
     */
    public String getHistoryWeather() {
        return prefs.getString("history_weather", "");
    }

    public void setHistoryWeather(String weather) {
        prefs.edit().putString("history_weather", weather).apply();
    }

    /**
     * When the weather was last written to the band, in milliseconds.
     */
    public void setWeatherSyncTime(long time) {
        // Stored with putLong; this class has no getter for it.
        prefs.edit().putLong("weather_sync_time", time).apply();
    }

    /**
     * Whether the user chose the map by hand; isGoogleMapSelected then tells which.
     */
    public boolean isMapManuallySet() {
        return prefs.getBoolean("map_manually_set", false);
    }

    public boolean isGoogleMapSelected() {
        // Both default to false: with nothing saved, the map was not chosen by hand and Google
        // Maps is not the selected one.
        return prefs.getBoolean("google_map_selected", false);
    }

    /**
     * Normal range of an ECG measurement: heart rate minHeart..maxHeart, diastolic from
     * minDiastolic.
     */
    public int getMinHeart() {
        // With nothing saved, the normal heart range is 70 to 120, so a reading of 65 falls below
        // it.
        return prefs.getInt("min_heart", 70);
    }

    public int getMaxHeart() {
        return prefs.getInt("max_heart", 120);
    }

    public int getMinDiastolic() {
        return prefs.getInt("min_diastolic", 70);
    }

    /**
     * Calibration values sent to the band, 0 when none.
     */
    public int getCalibrationFactor() {
        return prefs.getInt("calibration_factor", 0);
    }

    public int getCalibrationOffset() {
        return prefs.getInt("calibration_offset", 0);
    }

    /**
     * Height in cm, sent to the band.
     */
    public int getPersonalHeight() {
        // The defaults of 170 cm and 60 kg are what the band gets when the user never entered
        // values.
        return prefs.getInt("personal_height", 170);
    }

    /**
     * Weight in kg, sent to the band.
     */
    public int getPersonalWeight() {
        return prefs.getInt("personal_weight", 60);
    }

    public int getStoredValue() {
        return prefs.getInt("stored_value", 0);
    }
}
