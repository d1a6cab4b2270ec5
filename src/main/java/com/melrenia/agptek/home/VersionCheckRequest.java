/*
 * Handles the server's app version reply for HomeFragment. On result "1" it clears the firmware
 * check flag and reports "HomeFragment" to HomeActivity. It then stores version, download link,
 * English and Chinese update texts and the force flag before starting the update thread. Failures
 * are ignored.
 */
package com.melrenia.agptek.home;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melrenia.agptek.HomeActivity;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

class VersionCheckRequest extends ApiConstants {
    final HomeFragment fragment;

    VersionCheckRequest(final HomeFragment fragment, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        AppLogger.log("请求服务器版本结果---------------", response.toString());
        if ("1".equals(response.optString("result"))) {
            // With this false, HomeInfoRequest reports to HomeActivity rather than calling
            // checkFirmware on later replies.
            this.fragment.shouldCheckFirmware = false;
            ((HomeActivity) this.fragment.getActivity()).onFragmentResult("HomeFragment");
            this.fragment.latestVersion = response.optString("and_ver");
            this.fragment.downloadUrl = response.optString("app_download_link");
            this.fragment.updateMsgDefault = response.optString("update_content_en");
            this.fragment.updateMsg = response.optString("update_content_zh_cn");
            // Missing fields come back from optString as empty strings; an empty updateMode means
            // the update is not forced.
            this.fragment.updateMode = response.optString("force_update");
            // StorageHandler compares latestVersion once message 2 arrives, so the fields are
            // filled before this call.
            this.fragment.startUpdateThread();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
