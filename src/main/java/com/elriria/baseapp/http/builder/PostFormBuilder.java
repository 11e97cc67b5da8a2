/*
 * Collects a URL, text fields and files. build() then picks the body: an url-encoded form when no
 * file was added, otherwise multipart with every text field first and then each file in the order
 * added. The result is a POST Request wrapped in a RequestCall.
 */
package com.elriria.baseapp.http.builder;

import com.elriria.baseapp.http.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request: an url-encoded form, or multipart/form-data once a file is added.
 */
public class PostFormBuilder {
    private String url;
    private Map<String, String> params = new LinkedHashMap<>();
    private List<FileInput> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * Merges into the existing fields; a key already present takes the new value but keeps its
     * place.
     */
    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        // Drops every field whose value is null, so neither body builder receives a null value.
        params.values().removeAll(java.util.Collections.singleton(null));
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (FileInput fileInput : files) {
                // Each file part is typed from its filename's extension, not from its content.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
                builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
            }
            body = builder.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }

    private static String guessMimeType(String filename) {
        // The platform's file-name table supplies the type; a name the table does not cover, or
        // one with no extension, gets application/octet-stream.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    private static class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
