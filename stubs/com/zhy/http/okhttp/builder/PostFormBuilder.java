/*
 * Small working replacement for the okhttputils library (com.zhy.http.okhttp), not the library
 * itself: the POST request builder, as the app calls it (url, headers, params, addFile, build).
 * Params alone go as a url-encoded form; with a file added, params and files go together as a
 * multipart/form-data body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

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

public class PostFormBuilder {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Headers to send; a null map adds none. */
    public PostFormBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /** Form fields; a null map adds none. */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** A file part: form field name, the file name sent, and the file whose bytes are sent. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    /** The request, ready to execute. A URL that cannot be parsed fails at execute, in onError. */
    public RequestCall build() {
        Request.Builder b = new Request.Builder();
        try {
            b.url(url);
        } catch (RuntimeException e) {
            return new RequestCall(null, e);
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    multi.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (Object[] f : files) {
                String filename = (String) f[1];
                String type = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multi.addFormDataPart((String) f[0], filename, RequestBody.create(mediaType, (File) f[2]));
            }
            body = multi.build();
        }
        b.post(body);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // A header without a value is left out (OkHttp refuses null values).
            if (e.getKey() != null && e.getValue() != null) {
                b.header(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(b.build(), null);
    }
}
