/*
 * Stand-in for the OkGo HTTP library: one GET or POST request, sent with HttpURLConnection on a
 * worker thread. The params go in the query string (GET) or as a form-encoded UTF-8 body (POST);
 * OkGo's common headers are sent with it. A 2xx answer goes through the callback's
 * convertResponse to onSuccess, anything else (or an I/O failure) to onError, on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public void execute(final Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = Response.success(send(callback));
                } catch (Exception e) {
                    response = Response.error(e);
                }
                final Response<T> result = response;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getException() == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        }).start();
    }

    private T send(Callback<T> callback) throws Exception {
        String form = encode(params);
        boolean post = "POST".equals(method);
        String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().toMap().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            try (InputStream body = connection.getInputStream()) {
                return callback.convertResponse(body);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
