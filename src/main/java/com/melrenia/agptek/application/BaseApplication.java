/*
 * Application subclass that stores itself in a static field when created and builds a single
 * Volley RequestQueue lazily, on the first getRequestQueue call.
 */
package com.melrenia.agptek.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.melrenia.agptek.net.HttpClient;

/**
 * The app's Application: holds the Volley request queue that every server request uses.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Built by HttpClient.newQueue on first use and null until then.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Null until onCreate has run. */
    public static BaseApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = HttpClient.newQueue(this);
        return requestQueue;
    }

    /** Cancels every pending request sent with this tag. */
    public void removeTag(String tag) {
        // Before any queue exists there is nothing pending, so the call does nothing.
        if (requestQueue != null) requestQueue.cancelAll(tag);
    }
}
