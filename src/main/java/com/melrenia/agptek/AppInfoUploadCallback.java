/*
 * Volley callback for the app info upload. A reply whose result is "1" saves the activity's
 * current userInfo text into homeSettings, and an error is only logged.
 */
package com.melrenia.agptek;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.table.AppLogger;

import org.json.JSONObject;

/**
 * Stores the uploaded app info once the server has it, so the same info is not sent again.
 */
class AppInfoUploadCallback extends ApiConstants {

    final HomeActivity activity;

    AppInfoUploadCallback(final HomeActivity activity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString gives "" when result is missing, so any reply without result "1" leaves the
        // stored app info unchanged.
        if ("1".equals(response.optString("result"))) {
            this.activity.homeSettings.setAppInfo(this.activity.userInfo.toString());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("HomeActivity", "AppInfoUploadCallback error");
    }
}
