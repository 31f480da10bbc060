/*
 * Stand-in for the RxPermissions library (RxJava 1 flavour): asks for runtime permissions. Only
 * code the app never starts calls it (MainTabActivity.getPermission), so request() emits nothing.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;

import rx.Observable;

public class RxPermissions {

    public RxPermissions(Activity activity) {
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.empty();
    }
}
