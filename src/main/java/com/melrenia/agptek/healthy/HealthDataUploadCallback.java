/*
 * Handles the server's reply to an ECG measurement upload for EcgMeasure. A reply is only written
 * to the log, and a network error shows a retry toast using the context kept by ApiConstants.
 */
package com.melrenia.agptek.healthy;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.R;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DistanceFormatter;

import org.json.JSONObject;

/**
 * The server's reply to a measurement upload, logged; a network error shows a toast.
 */
class HealthDataUploadCallback extends ApiConstants {
    final EcgMeasure activity;

    HealthDataUploadCallback(final EcgMeasure activity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Every reply, whatever its result, only goes to the log, and nothing on the screen
        // changes.
        AppLogger.log("EcgMeasure", response.toString());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DistanceFormatter.showToast(this.context, R.string.net_worse_try_again);
    }
}
