// Stand-in for OkGo 3.x com.lzy.okgo.request.PostRequest: a POST whose parameters go out as an
// application/x-www-form-urlencoded body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(form.build()).build();
    }
}
