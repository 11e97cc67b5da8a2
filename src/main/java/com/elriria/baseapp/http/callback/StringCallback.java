package com.elriria.baseapp.http.callback;

import okhttp3.Call;

/**
 * Receives the answer of a request on the main thread.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
