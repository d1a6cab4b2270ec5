/*
 * Logs the server's JSON reply under the "BleService" tag and prints one of two fixed console
 * messages, chosen by whether "result" equals "1". Errors are ignored and no BleService state
 * changes.
 */
package com.melrenia.agptek.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.table.AppLogger;

import org.json.JSONObject;

class OfflineHeartbeatListener extends ApiConstants {

    final BleService bleService;

    OfflineHeartbeatListener(BleService service, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.bleService = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        String message;
        AppLogger.log("BleService", response.toString());
        // A missing "result" gives an empty string from optString and therefore the failure
        // message.
        if ("1".equals(response.optString("result"))) {
            message = "\u79bb\u7ebf\u5fc3\u7535\u6570\u636e \u5065\u5eb7 = \u540e\u53f0\u8fd4\u56de\u6210\u529f\uff01";
        } else {
            message = "\u79bb\u7ebf\u5fc3\u7535\u6570\u636e \u5065\u5eb7 = \u540e\u53f0\u8fd4\u56de\u5931\u8d25";
        }
        System.out.println(message);
    }

    /**
     * Network errors produce no log output at all.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
