/*
 * Stand-in for the OkGo HTTP library: a set of request headers, in the order they were put.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        headers.put(key, value);
    }

    public void put(HttpHeaders other) {
        headers.putAll(other.headers);
    }

    /** The headers as name to value. */
    public Map<String, String> toMap() {
        return headers;
    }
}
