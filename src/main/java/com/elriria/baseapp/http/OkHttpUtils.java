/*
 * Hands out a fresh builder on each post() or get() call, so builder state is not shared between
 * requests. RequestCall.execute later sends every built request through the single static client
 * returned here.
 */
package com.elriria.baseapp.http;

import com.elriria.baseapp.http.builder.GetBuilder;
import com.elriria.baseapp.http.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP client: OkHttpUtils.post()/get() ... .build().execute(StringCallback).
 * All requests share one OkHttpClient.
 */
public class OkHttpUtils {
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
