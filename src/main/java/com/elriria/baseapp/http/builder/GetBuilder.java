/*
 * Collects a URL and query pairs. build() parses the URL with OkHttp's HttpUrl, appends each pair
 * encoded, and wraps a GET Request in a RequestCall for sending.
 */
package com.elriria.baseapp.http.builder;

import com.elriria.baseapp.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request: the params go into the query string, URL-encoded, in the order added.
 */
public class GetBuilder {
    private String url;
    private Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        // Putting an existing key again replaces its value but keeps its first position; for
        // example, a, b, then a again gives a, b.
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(urlBuilder.build()).get().build());
    }
}
