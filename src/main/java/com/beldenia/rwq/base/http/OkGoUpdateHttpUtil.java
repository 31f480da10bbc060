/*
 * Adapts the update library's HttpManager interface onto OkGo. GET and POST send the given params
 * and share one StringCallback wrapper, which forwards the body on success and, on failure, a
 * message made of "异常: " plus the exception. download first calls onBefore, then saves the file to
 * path/fileName through OkGo's FileCallback and reports either the File or the same kind of error
 * message.
 */
package com.beldenia.rwq.base.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

/**
 * 版本更新 (UpdateAppManager) 使用的网络请求, 通过 OkGo 完成
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    /**
     * 异步get
     */
    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        OkGo.<String>get(url).params(params).execute(toStringCallback(callBack));
    }

    /**
     * 异步post
     */
    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        OkGo.<String>post(url).params(params).execute(toStringCallback(callBack));
    }

    /**
     * Builds a fresh wrapper per request around the caller's callback; the exception is
     * string-concatenated, so a null exception shows as the text null.
     */
    private static StringCallback toStringCallback(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                callBack.onError("异常: " + response.getException());
            }
        };
    }

    /**
     * 下载安装包到 path/fileName
     */
    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // onBefore is called on the caller's thread before the request is started.
        callback.onBefore();
        OkGo.<File>get(url).execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError("异常: " + response.getException());
            }
        });
    }
}
