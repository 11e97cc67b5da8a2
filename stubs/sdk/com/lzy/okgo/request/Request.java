// Stand-in for OkGo 3.x's request base class: a URL with form parameters, sent asynchronously
// with OkGo's shared okhttp3 client. R is the concrete request type the setters return.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    /** Form parameters in the order set; setting a key again replaces its value. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    /**
     * Sends the request. onStart comes first; then onSuccess with the body convertResponse made
     * (on the network thread), or onError when sending, an HTTP error status or the conversion
     * failed; onFinish comes last.
     */
    public void execute(final AbsCallback<T> callback) {
        runOnUiThread(() -> callback.onStart(this));
        OkGo.getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    deliver(callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final T body, final Throwable error) {
        runOnUiThread(() -> {
            if (error == null) {
                callback.onSuccess(Response.success(body));
            } else {
                callback.onError(Response.<T>error(error));
            }
            callback.onFinish();
        });
    }

    /** Runs the task at once when called on the main thread, else posts it there (in order). */
    private static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
