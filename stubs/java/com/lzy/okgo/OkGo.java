/*
 * Stand-in for the OkGo HTTP library: the entry point. Application calls init once the private
 * flag is clear, and it keeps nothing; get/post are called only by base.http.OkGoUpdateHttpUtil,
 * which only code the app never starts uses (MainTabActivity.updateDiy, diyUpdate), so their
 * requests send nothing.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.Request;

public class OkGo {

    public static OkGo getInstance() {
        return new OkGo();
    }

    public OkGo init(Application app) {
        return this;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>();
    }

    public static <T> Request<T> post(String url) {
        return new Request<>();
    }
}
