// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo): only the calls this app makes. Requests go
// out for real through one shared okhttp3 client; callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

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

    /** Runs the task at once when called on the main thread, else posts it there (in order). */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
