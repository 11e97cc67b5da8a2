/*
 * Sends one built request asynchronously through the shared OkHttp client and turns the outcome
 * into a callback posted to the main looper. A network failure, a non-2xx status or a failure
 * reading the body goes to onError via sendError. A readable 2xx body goes to onResponse. The id
 * passed is always 0.
 */
package com.elriria.baseapp.http.request;

import android.os.Handler;
import android.os.Looper;

import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.http.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute() sends it in the background and hands the answer to the callback on
 * the main thread: the body of a 2xx answer to onResponse, anything else to onError.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        // Bound to the main looper whatever the calling thread, so execute() may be called from
        // any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(handler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Closed before reporting, since the body is never read on this path.
                        response.close();
                        sendError(handler, callback, call, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    // Read on OkHttp's background thread; only the finished string is posted to
                    // the main thread.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    sendError(handler, callback, call, e);
                }
            }
        });
    }

    private static void sendError(Handler handler, final StringCallback callback, final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
