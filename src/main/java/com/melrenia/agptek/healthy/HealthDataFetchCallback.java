/*
 * Handles the reply to the request for the user's last measurement. The reply is always logged,
 * and only result "1" is handed to HealthyActivity.saveResult. A network error shows a retry toast
 * through the context that ApiConstants keeps.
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
 * The server's reply with the user's last measurement: result "1" is saved and shown.
 */
class HealthDataFetchCallback extends ApiConstants {
    final HealthyActivity activity;

    HealthDataFetchCallback(final HealthyActivity activity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        AppLogger.log("HealthyFragment", response.toString());
        // Any other result is only logged and leaves the screen as it was. A missing result counts
        // here too, since optString gives an empty string.
        if ("1".equals(response.optString("result")))
            this.activity.saveResult(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DistanceFormatter.showToast(this.context, R.string.net_worse_try_again);
    }
}
