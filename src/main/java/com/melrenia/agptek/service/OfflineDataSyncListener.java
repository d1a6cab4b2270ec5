/*
 * On a "1" result from the server, forwards BleService's offlineData as a string to the uploader
 * and then calls clearOfflineData. Other results and network errors leave the offline data
 * untouched.
 */
package com.melrenia.agptek.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

class OfflineDataSyncListener extends ApiConstants {

    final BleService bleService;

    OfflineDataSyncListener(BleService service, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.bleService = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optString("result").equals("1")) {
            // The upload is called before the clear, so the string is taken while the data is
            // still present.
            this.bleService.uploader.uploadOfflineData(this.bleService.offlineData.toString());
            this.bleService.clearOfflineData();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
