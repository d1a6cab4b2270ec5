/*
 * Volley callback for the forecast request. A reply with result "1" is passed whole to
 * HomeActivity.onHistoryWeatherParsed, any other reply is ignored, and a network error is only
 * logged.
 */
package com.melrenia.agptek;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.table.AppLogger;

import org.json.JSONObject;

/**
 * The weather forecast: stored and written to the band.
 */
class HistoryWeatherCallback extends ApiConstants {

    final HomeActivity activity;

    HistoryWeatherCallback(final HomeActivity activity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ("1".equals(response.optString("result"))) {
            // The whole reply is passed on, which is the shape WeatherBean.getHisData expects of
            // the stored forecast.
            this.activity.onHistoryWeatherParsed(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("HomeActivity", "HistoryWeatherCallback error");
    }
}
