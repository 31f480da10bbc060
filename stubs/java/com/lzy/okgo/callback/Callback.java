/*
 * Stand-in for the OkGo HTTP library: what a request does with its answer. Only
 * base.http.OkGoUpdateHttpUtil implements it, and only code the app never starts uses that
 * (MainTabActivity.updateDiy, diyUpdate).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class Callback<T> {

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
