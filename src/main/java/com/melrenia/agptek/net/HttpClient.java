/*
 * Sends JSON POST requests through the application's shared Volley queue and builds that queue.
 * Each request is tagged so it can be cancelled as a group. The reply goes back to the
 * ApiConstants handler the caller supplies.
 */
package com.melrenia.agptek.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melrenia.agptek.application.BaseApplication;

import org.json.JSONObject;

import java.io.File;

/**
 * Sends the app's JSON requests to the server.
 */
public class HttpClient {

    /**
     * POSTs json to url on the app's request queue, tagged with tag so that
     * BaseApplication.removeTag can cancel it. The reply, or the error, goes to callback.
     */
    public static void post(Context context, String url, String tag, JSONObject json, ApiConstants callback) {
        // Using the application's single queue is what lets removeTag reach every request sent
        // here.
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        // The callback is passed twice, as listener and as error listener, so one object receives
        // either outcome. Volley delivers that outcome on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json, callback, callback);
        request.setTag(tag);
        // add returns at once, and the reply arrives later through the callback.
        queue.add(request);
    }

    /**
     * A started queue over HttpURLConnection with its cache in the app's cache dir. This is what
     * Volley.newRequestQueue builds, without that class, whose old-platform branch needs the
     * Apache HTTP classes that the platform no longer has.
     */
    public static RequestQueue newQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Without start the queue's dispatchers never run, so requests would sit in it unsent.
        queue.start();
        return queue;
    }
}
