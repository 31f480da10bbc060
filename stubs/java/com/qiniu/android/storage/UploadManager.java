/*
 * Stand-in for the Qiniu cloud-storage SDK: the storage service can't be reached from here, so an
 * upload goes to the app's own server instead. put() POSTs the raw file bytes
 * (application/octet-stream) to SettingUtil.getCurrentServerAddress() + "/upload?key=<key>&token=<token>"
 * (both URL-encoded) on a worker thread; the server keeps them under the key, replies
 * {"key":"<key>","hash":"..."} and serves them back at "/files/<key>". The handler gets the HTTP
 * status as ResponseInfo and the reply parsed as a JSONObject, on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.beldenia.rwq.library.util.SettingUtil;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param options upload options; the app passes none (null), and none are used
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    URL url = new URL(SettingUtil.getCurrentServerAddress() + "/upload?key="
                            + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        copy(in, out);
                    }
                    int status = connection.getResponseCode();
                    InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String text = "";
                    if (body != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = body) {
                            copy(in, bytes);
                        }
                        text = bytes.toString("UTF-8");
                    }
                    connection.disconnect();
                    info = new ResponseInfo(status, status == 200 ? null : text);
                    if (text.trim().startsWith("{")) {
                        response = new JSONObject(text);
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject reply = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, result, reply);
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
