package com.melrenia.agptek.home;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melrenia.agptek.R;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

/**
 * Heart data request. Only result "1" is passed to handleRawHeartData, and other results are
 * dropped without notice.
 */
class HomeDataRequest extends ApiConstants {
    final HomeFragment fragment;

    HomeDataRequest(final HomeFragment fragment, Context context, com.android.volley.Response.Listener paramVolleyCallback, com.android.volley.Response.ErrorListener paramVolleyErrorCallback) {
        super(context, paramVolleyCallback, paramVolleyErrorCallback);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject paramJSONObject) {
        AppLogger.log("HomeFragment", paramJSONObject.toString());
        if ("1".equals(paramJSONObject.optString("result")))
            this.fragment.handleRawHeartData(paramJSONObject);
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        // Network errors show a toast. No loading dialog or refresh state is touched here.
        DistanceFormatter.showToast(this.context, R.string.net_worse_try_again);
        AppLogger.log("HomeFragment", "error");
    }
}
