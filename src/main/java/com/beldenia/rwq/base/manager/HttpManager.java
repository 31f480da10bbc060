/*
 * Sends form-encoded POST requests with HttpURLConnection and delivers the outcome to a listener
 * on the main thread. post starts a new thread for each call and runs request on it. It then posts
 * either the response text or the thrown exception through a main-looper Handler, so the listener
 * gets (code, body, null) or (code, null, exception). request builds the body from the non-null
 * params, writes it as UTF-8, and reads the response body even for error statuses.
 */
package com.beldenia.rwq.base.manager;

import android.os.Handler;
import android.os.Looper;

import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求管理类
 * 表单 POST (application/x-www-form-urlencoded, UTF-8), 在工作线程中请求, 结果回到主线程.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";

    private static final HttpManager instance = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * POST请求
     *
     * @param params      表单参数, 值为 null 的参数不发送
     * @param url         接口地址
     * @param encode      true: 参数名和值按 UTF-8 做 URL 编码
     * @param withToken   true: 带请求头 Authorization: Bearer token
     * @param token       用户凭证
     * @param requestCode 回传给 listener 的请求码
     * @param listener    主线程回调: (requestCode, 返回内容, null) 或 (requestCode, null, 异常)
     */
    public void post(final Map<String, String> params, final String url, final boolean encode,
                     final boolean withToken, final String token, final int requestCode,
                     final OnHttpResponseListener listener) {
        // Each call gets its own thread with no queue or pool, so concurrent calls run in parallel
        // and their callbacks may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception exception = null;
                // Any exception, including URL and I/O errors, is caught so the listener is still
                // called.
                try {
                    result = request(params, url, encode, withToken, token);
                } catch (Exception e) {
                    exception = e;
                }
                // Copied into final locals because the anonymous Runnable can only capture final
                // or effectively final variables.
                final String resultJson = result;
                final Exception e = exception;
                // Hands the result to the main thread so the listener can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpResponse(requestCode, resultJson, e);
                    }
                });
            }
        }).start();
    }

    private String request(Map<String, String> params, String url, boolean encode,
                           boolean withToken, String token) throws Exception {
        // Entries follow the map's iteration order; for example, {a=1, b=null, c=x y} with encode
        // true gives a=1&c=x+y, where b is skipped and & only goes between entries.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                // With encode false, names and values are appended as given, so any escaping is up
                // to the caller.
                body.append(encode ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey())
                        .append('=')
                        .append(encode ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
            }
        }
        // Null or empty params produce an empty body.
        byte[] bytes = body.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // The timeouts are 15 s to connect and 30 s to read; exceeding either throws, and the
            // exception reaches the listener.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (withToken) {
                // Only sent when withToken is true; the token is concatenated as given.
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // The body has to be written before getResponseCode, which completes the request.
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            // 服务端的错误码在返回的JSON里, 错误状态下的返回内容同样交给调用方
            int status = connection.getResponseCode();
            // Statuses from 400 up read getErrorStream, which can be null when no body came back;
            // that case becomes an IOException naming the status.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return buffer.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
