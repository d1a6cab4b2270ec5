/*
 * Wraps one private SharedPreferences file, "app_settings", with a typed getter and, for most
 * keys, a setter; getters return fixed defaults when a key was never written. Every setter uses
 * apply, so the next getter sees the new value at once while the disk write happens in the
 * background.
 */
package com.melrenia.agptek.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings and what the band reported about itself, in one preferences file.
 */
public class AppSettings {

    private static final String FILE_NAME = "app_settings";

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        // Every instance opens the same file, so separate AppSettings objects see each other's
        // writes; MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 opens the measure page, 1 (default) the normal home page.
     */
    public int getHomePageMode() {
        return prefs.getInt("home_page_mode", 1);
    }

    public void setHomePageMode(int mode) {
        prefs.edit().putInt("home_page_mode", mode).apply();
    }

    /**
     * 1 (default) is kilometres; any other value is miles.
     */
    public int getDistanceUnit() {
        // There is no setter here, so the default 1 holds unless the key is written elsewhere.
        return prefs.getInt("distance_unit", 1);
    }

    public int getDeviceType() {
        return prefs.getInt("device_type", 0);
    }

    public void setDeviceType(int type) {
        prefs.edit().putInt("device_type", type).apply();
    }

    public boolean isWeatherSupported() {
        return prefs.getBoolean("weather_supported", false);
    }

    public void setWeatherSupported(boolean supported) {
        prefs.edit().putBoolean("weather_supported", supported).apply();
    }

    /**
     * The band's saved OS version, -1 when none was saved.
     */
    public int getSavedOsVersion() {
        // The -1 default lets callers tell a version that was never saved from a real version 0.
        return prefs.getInt("os_version", -1);
    }

    public void setSavedOsVersion(int version) {
        prefs.edit().putInt("os_version", version).apply();
    }

    /**
     * Off-line sleep as "date;minutes", for example "2024-05-01;450".
     */
    public String getOffLineInfo() {
        return prefs.getString("off_line_info", "");
    }

    public void setOffLineInfo(String info) {
        prefs.edit().putString("off_line_info", info).apply();
    }

    public String getBleAddress() {
        return prefs.getString("ble_address", "");
    }

    public void setBleAddress(String address) {
        prefs.edit().putString("ble_address", address).apply();
    }

    /**
     * The app info payload last uploaded.
     */
    public String getAppInfo() {
        return prefs.getString("app_info", "");
    }

    public void setAppInfo(String info) {
        prefs.edit().putString("app_info", info).apply();
    }
}
