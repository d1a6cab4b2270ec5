/*
 * Common base of the server reply handlers. HttpClient.post hands one instance to Volley as both
 * success and error listener. The subclasses supply onResponse and onErrorResponse and can use the
 * kept context, for example for toasts.
 */
package com.melrenia.agptek.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Base of every server reply handler. An instance is passed to HttpClient.post and receives the
 * reply itself, as both the Volley listener and the error listener; subclasses implement
 * onResponse(JSONObject) and onErrorResponse(VolleyError).
 */
public abstract class ApiConstants implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * The listener pair callers pass to the constructor. Replies go to the handler itself, so
     * these do nothing.
     */
    public static final Response.Listener LOADING_OPTION = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
        }
    };
    public static final Response.ErrorListener ERROR_OPTION = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    protected Context context;

    /**
     * Only the context is stored. The listener pair is accepted to match the callers' signature
     * but is not kept.
     */
    public ApiConstants(Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        this.context = context;
    }
}
