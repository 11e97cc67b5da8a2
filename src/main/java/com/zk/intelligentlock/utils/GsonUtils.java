package com.zk.intelligentlock.utils;

import com.google.gson.Gson;

/**
 * Turns an object into its JSON text.
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
