/*
 * Volley callback for the weather trace upload. Every reply goes unchecked to
 * HomeActivity.onWeatherUploadResponse, and a network error is only logged.
 */
package com.melrenia.agptek;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.table.AppLogger;

import org.json.JSONObject;

/**
 * Reply to the weather use trace.
 */
class WeatherTraceCallback extends ApiConstants {

    final HomeActivity activity;

    WeatherTraceCallback(final HomeActivity activity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // No result test is made here, so the activity method sees success and failure replies
        // alike.
        this.activity.onWeatherUploadResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("HomeActivity", "WeatherTraceCallback error");
    }
}
