/*
 * Wraps band data in the server's request envelope and posts it with HttpClient. announce and the
 * three upload methods all go through post. post parses the given data text as a JSON object, adds
 * c_uid from preferences and today's date, and nests it in one request with the method name m.
 * Each upload names the listener that handles the server's reply, while uploadPendingData's reply
 * is only logged.
 */
package com.melrenia.agptek.service;

import com.android.volley.VolleyError;
import com.melrenia.agptek.net.ApiConstants;
import com.melrenia.agptek.net.HttpClient;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.DistanceFormatter;
import com.melrenia.agptek.table.LocationUtils;
import com.melrenia.agptek.table.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the band's data to the server in two steps: announceUpload (kind and count), then, when
 * the server answers "1", the upload itself. Every request carries the user and today's date.
 */
class BandUploader {

    /**
     * Serves both as the log tag and as the Volley request tag, so these requests share
     * BleService's tag for cancellation.
     */
    private static final String TAG = "BleService";

    final BleService bleService;

    BandUploader(BleService service) {
        this.bleService = service;
    }

    String getUserId() {
        // An empty string is sent when no uid has been stored.
        return PrefUtils.getString(bleService, "uid", "");
    }

    String getDeviceId() {
        return LocationUtils.getDeviceId(bleService);
    }

    /** Returns the request sent, or null when none could be made. */
    JSONObject announce(String kind, int count, ApiConstants callback) {
        // For example, announce("offline", 3, cb) sends data holding kind "offline", count 3,
        // c_uid and c_date. A kind containing a quote breaks the text, so post returns null and
        // nothing is sent.
        return post("announceUpload", "{kind:\"" + kind + "\",count:" + count + "}", callback);
    }

    void uploadHeartbeat(String hearts) {
        post("uploadHeartbeat", "{c_heart:\"" + hearts + "\"}", new OfflineHeartbeatListener(bleService, bleService, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }

    /**
     * records must be the text of a JSON array, because it is inserted as is under the records
     * key.
     */
    void uploadOfflineData(String records) {
        post("uploadOfflineData", "{records:" + records + "}", new BloodPressureHeartbeatListener(bleService, bleService, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION));
    }

    /**
     * pending must be the text of a JSON object. Its keys go into data as given, beside c_uid and
     * c_date.
     */
    void uploadPendingData(String pending) {
        post("uploadPendingData", pending, new ApiConstants(bleService, ApiConstants.LOADING_OPTION, ApiConstants.ERROR_OPTION) {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.log(TAG, response.toString());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private JSONObject post(String method, String data, ApiConstants callback) {
        try {
            // The org.json parser accepts the unquoted keys written by the callers above.
            JSONObject request = new JSONObject().put("c", "ctl000016").put("m", method)
                    .put("data", new JSONObject(data).put("c_uid", getUserId()).put("c_date", DateUtils.today()));
            HttpClient.post(bleService, DistanceFormatter.SERVER_URL, TAG, request, callback);
            return request;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.toString());
            return null;
        }
    }
}
