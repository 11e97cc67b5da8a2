// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo): only the calls this app makes. Requests go
// out for real through one shared okhttp3 client; callbacks are delivered on the main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The one client every request is sent with. */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
