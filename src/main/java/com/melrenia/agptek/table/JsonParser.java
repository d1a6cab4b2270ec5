/*
 * Maps JSON text onto a new instance of cls, using a fresh Gson each call.
 */
package com.melrenia.agptek.table;

import com.google.gson.Gson;

public class JsonParser {

    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
