/*
 * Volley callback for the start-page trace upload. Every reply, whatever its result, goes to
 * HomeActivity.onTraceResponse, and a network error is only logged.
 */
package com.melrenia.agptek;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.table.AppLogger;

import org.json.JSONObject;

/**
 * Reply to the start-page use trace.
 */
class UseTraceCallback extends ApiConstants {

    final HomeActivity activity;

    UseTraceCallback(final HomeActivity activity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // There is no result check here, unlike the weather callbacks, so onTraceResponse receives
        // failed replies too.
        this.activity.onTraceResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("HomeActivity", "UseTraceCallback error");
    }
}
