/*
 * Stand-in for the OkGo HTTP library: what a request does with its answer. convertResponse turns
 * the body of a successful (2xx) answer into T on the worker thread; onSuccess or onError then
 * runs on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.InputStream;

public abstract class Callback<T> {

    public abstract T convertResponse(InputStream body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
