/*
 * Completes HomeFragment's homepage request. Both success and error first dismiss loadingDialog
 * and call hideRefresh, so the busy state always ends. A reply with result "1" then either runs
 * checkFirmware or reports "HomeFragment" to HomeActivity, and finally its data goes to
 * applyHomepageData.
 */
package com.melrenia.agptek.home;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melrenia.agptek.HomeActivity;
import com.melrenia.agptek.table.AppLogger;
import com.melrenia.agptek.net.ApiConstants;

import org.json.JSONObject;

class HomeInfoRequest extends ApiConstants {
    final HomeFragment fragment;

    HomeInfoRequest(final HomeFragment fragment, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("主页信息 下载= " + response.toString());
        this.fragment.loadingDialog.dismiss();
        this.fragment.hideRefresh();
        AppLogger.log("HomeFragment", response.toString());
        if ("1".equals(response.optString("result"))) {
            // VersionCheckRequest clears shouldCheckFirmware after a successful version reply, so
            // later homepage replies take the HomeActivity branch.
            if (this.fragment.shouldCheckFirmware) {
                this.fragment.checkFirmware();
            } else {
                ((HomeActivity) this.fragment.getActivity()).onFragmentResult("HomeFragment");
            }
            // This runs after either branch, so the page data is applied whether or not a firmware
            // check was started.
            this.fragment.applyHomepageData(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.log("HomeFragment", "error");
        this.fragment.loadingDialog.dismiss();
        this.fragment.hideRefresh();
    }
}
