/*
 * Volley callback for a MeasureFragment request. Each reply is logged under the "HomeFragment"
 * tag, and replies whose result is "1" go to handleRawHeartData. A failed request shows a retry
 * toast.
 */
package com.melrenia.agptek.home;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melrenia.agptek.R;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

class MeasureDataRequest extends ApiConstants {
    final MeasureFragment fragment;

    MeasureDataRequest(final MeasureFragment fragment, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        AppLogger.log("HomeFragment", response.toString());
        // A missing result field gives an empty string from optString and is dropped. A result of
        // "0", for example, is also ignored without any message.
        if ("1".equals(response.optString("result")))
            this.fragment.handleRawHeartData(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DistanceFormatter.showToast(this.context, R.string.net_worse_try_again);
        AppLogger.log("HomeFragment", "error");
    }
}
