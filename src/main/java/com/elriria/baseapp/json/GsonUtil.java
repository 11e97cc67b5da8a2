/*
 * Parses a JSON string into an object of the given class with its own Gson instance.
 */
package com.elriria.baseapp.json;

import com.google.gson.Gson;

public class GsonUtil {
    private Gson gson = new Gson();

    public <T> T getJsonObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
