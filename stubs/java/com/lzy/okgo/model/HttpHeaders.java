/*
 * Stand-in for the OkGo HTTP library: a set of request headers. Only code the app never starts
 * calls it (MainTabActivity.updateDiy, diyUpdate), so it keeps nothing.
 */
package com.lzy.okgo.model;

public class HttpHeaders {

    public void put(String key, String value) {
    }
}
