/*
 * Stand-in for the OkGo HTTP library: one request. Only base.http.OkGoUpdateHttpUtil makes one,
 * and only code the app never starts uses that (MainTabActivity.updateDiy, diyUpdate), so it sends
 * nothing and calls no callback.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;

import java.util.Map;

public class Request<T> {

    public Request<T> params(Map<String, String> params) {
        return this;
    }

    public void execute(Callback<T> callback) {
    }
}
