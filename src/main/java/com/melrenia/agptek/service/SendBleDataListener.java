/*
 * When the server answers with result "1", hands BleService's offlineHeartbeatData, converted with
 * toString, to the uploader's uploadHeartbeat. Other results and errors do nothing.
 */
package com.melrenia.agptek.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

class SendBleDataListener extends ApiConstants {

    final BleService bleService;

    SendBleDataListener(BleService service, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.bleService = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        // This listener does not clear offlineHeartbeatData after the upload.
        if ("1".equals(response.optString("result"))) {
            this.bleService.uploader.uploadHeartbeat(this.bleService.offlineHeartbeatData.toString());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
