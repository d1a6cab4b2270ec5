/*
 * On a "1" result, passes BleService's pendingData as a string to the uploader. On every reply or
 * error it sets pendingRequest back to null.
 */
package com.melrenia.agptek.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

class ClearPendingListener extends ApiConstants {

    final BleService bleService;

    ClearPendingListener(BleService service, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.bleService = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optString("result").equals("1")) {
            this.bleService.uploader.uploadPendingData(this.bleService.pendingData.toString());
        }
        // This runs for success and failure replies alike, and onErrorResponse does the same, so
        // pendingRequest is null after either callback.
        this.bleService.pendingRequest = null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.bleService.pendingRequest = null;
    }
}
