/*
 * Stand-in for the app-update library: the HTTP client the app plugs into UpdateAppManager
 * (the app's is base.http.OkGoUpdateHttpUtil). Only code the app never starts calls it
 * (MainTabActivity.updateDiy, diyUpdate).
 */
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onResponse(File file);

        void onError(String error);
    }
}
