/*
 * Holds one day of weather, plus the parsing and encoding around it. fromDay reads one server day
 * object, and proNowData and getHisData build beans from the stored current weather and the stored
 * forecast reply. getWeatherListData packs a list into the bytes written to the band; the weather
 * code is read only there.
 */
package com.melrenia.agptek.bean;

import android.content.Context;

import com.melrenia.agptek.settings.DeviceSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One day's weather as the server sends it: date (yyyy-MM-dd), temperatures as text and a
 * weather code.
 */
public class WeatherBean {

    /** The band takes at most this many forecast days. */
    private static final int MAX_DAYS = 7;

    private String c_date;
    private String c_now_temp;
    private String c_low_temp;
    private String c_high_temp;
    private int c_weather_code;

    public String get_c_date() {
        return c_date;
    }

    public String get_c_now_temp() {
        return c_now_temp;
    }

    public String get_c_low_temp() {
        return c_low_temp;
    }

    public String get_c_high_temp() {
        return c_high_temp;
    }

    /**
     * Reads one day object, {c_date, c_now_temp, c_low_temp, c_high_temp, c_weather_code}. The
     * current-weather object has all of them; forecast days have no c_now_temp.
     */
    private static WeatherBean fromDay(JSONObject day) {
        WeatherBean bean = new WeatherBean();
        // The opt getters never throw: a missing text field becomes "", and a missing or
        // non-numeric code becomes 0.
        bean.c_date = day.optString("c_date");
        bean.c_now_temp = day.optString("c_now_temp");
        bean.c_low_temp = day.optString("c_low_temp");
        bean.c_high_temp = day.optString("c_high_temp");
        bean.c_weather_code = day.optInt("c_weather_code");
        return bean;
    }

    /**
     * Parses the stored current weather, which is the data object of the server's reply. Returns
     * null when it has no c_date.
     */
    public static WeatherBean proNowData(JSONObject json) {
        // An object without c_date counts as no weather, for example an empty stored object {}.
        if (!json.has("c_date")) return null;
        return fromDay(json);
    }

    /**
     * The stored forecast: the whole server reply {"result":..,"data":[day,...]} kept by
     * DeviceSettings.setHistoryWeather. Returns null when nothing is stored or it has no days.
     */
    public static ArrayList<WeatherBean> getHisData(Context ctx) {
        String history = new DeviceSettings(ctx).getHistoryWeather();
        if (history == null || history.equals("")) return null;
        try {
            JSONArray days = new JSONObject(history).optJSONArray("data");
            // A missing data array and an empty one both give null, so callers test for null
            // rather than for an empty list.
            if (days == null || days.length() == 0) return null;
            ArrayList<WeatherBean> list = new ArrayList<WeatherBean>();
            for (int i = 0; i < days.length(); i++) {
                list.add(fromDay(days.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes the forecast for the band: one count byte, then 5 bytes per day (month, day of
     * month, weather code, low temperature, high temperature; temperatures as signed bytes). Only
     * the first 7 days are sent. For example 2024-06-01, code 1, 24 to 32 gives 06 01 01 18 20.
     */
    public static byte[] getWeatherListData(ArrayList<WeatherBean> list) {
        // Caps the count so the array is at most 36 bytes. For example, 10 days give a count of 7,
        // and 3 days give 16 bytes.
        int count = Math.min(list.size(), MAX_DAYS);
        byte[] data = new byte[1 + count * 5];
        data[0] = (byte) count;
        for (int i = 0; i < count; i++) {
            WeatherBean bean = list.get(i);
            // c_date must be in yyyy-MM-dd form: parts 1 and 2 are the month and day, and the year
            // is dropped.
            String[] date = bean.c_date.split("-");
            int at = 1 + i * 5;
            data[at] = (byte) Integer.parseInt(date[1]);
            data[at + 1] = (byte) Integer.parseInt(date[2]);
            data[at + 2] = (byte) bean.c_weather_code;
            // The text temperature is rounded to the nearest whole degree before the cast, so -3.6
            // becomes -4, sent as 0xFC; the byte cast keeps only the low 8 bits.
            data[at + 3] = (byte) Math.round(Float.parseFloat(bean.c_low_temp));
            data[at + 4] = (byte) Math.round(Float.parseFloat(bean.c_high_temp));
        }
        return data;
    }
}
