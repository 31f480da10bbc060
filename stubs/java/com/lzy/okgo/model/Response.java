/*
 * Stand-in for the OkGo HTTP library: the outcome of a request handed to a callback. Only
 * base.http.OkGoUpdateHttpUtil reads it, and only code the app never starts uses that
 * (MainTabActivity.updateDiy, diyUpdate).
 */
package com.lzy.okgo.model;

public class Response<T> {

    public T body() {
        return null;
    }

    public Throwable getException() {
        return null;
    }
}
