// Stand-in for OkGo 3.x com.lzy.okgo.callback.AbsCallback: the callback a request reports to.
// convertResponse runs on the network thread; every other method runs on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** Never called: the stand-in keeps no cache. */
    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Never called: the stand-in reports no progress. */
    public void uploadProgress(Progress progress) {
    }

    /** Never called: the stand-in reports no progress. */
    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
