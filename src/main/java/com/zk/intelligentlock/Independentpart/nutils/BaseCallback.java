/*
 * Base OkGo callback that shows a ProgressDG while a request runs and parses the response body
 * with Gson. onStart opens the dialog when progress is enabled, using the given message or a
 * default one. onCacheSuccess, onError and onFinish dismiss it, so they rely on onStart having run
 * first. convertResponse builds the object handed to onSuccess, reading the body as either the
 * Type or the Class given to the constructor.
 */
package com.zk.intelligentlock.Independentpart.nutils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public abstract class BaseCallback<T> extends AbsCallback<T> {
    private boolean isShowProgress = true;

    private Class<T> clazz;
    private Type type;
    private ProgressDG showpp;
    private Context context;
    private String toastMessage;

    public BaseCallback(Context context, Class<T> clazz, boolean isShowProgress) {
        this.clazz = clazz;
        this.context=context;
        this.isShowProgress = isShowProgress;
    }

    public BaseCallback(Context context, Class<T> clazz, boolean isShowProgress, String toastMessage) {
        this.clazz = clazz;
        this.context=context;
        this.isShowProgress = isShowProgress;
        this.toastMessage=toastMessage;
    }

    /**
     * Leaves isShowProgress at its default true and toastMessage null, so requests using this
     * constructor show the dialog with the default message.
     */
    public BaseCallback(Context context, Type type) {
        this.type = type;
        this.context=context;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (isShowProgress) {
            if (toastMessage != null) {
                showpp = ProgressDG.show(context, toastMessage);
            } else {
                showpp = ProgressDG.show(context, "加载中...");
            }
        }
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
        super.onCacheSuccess(response);
        if (isShowProgress) {
        showpp.dismiss();
            }
    }
    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        if (isShowProgress) {
        showpp.dismiss();}
        Log.v("faster=====onError=",response.toString());
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (isShowProgress) {
        showpp.dismiss();}
    }

    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);

    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
    }

    //解析网络返回的 response 对象,生成onSuccess回调中需要的数据对象
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response without a body gives null data rather than an error.
        if (body == null) return null;
        T data = null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Each constructor sets only one of type and clazz, so at most one of these two lines
        // reads the stream.
        if (type != null) data = gson.fromJson(jsonReader, type);
        if (clazz != null) data = gson.fromJson(jsonReader, clazz);
        return data;
    }
}
