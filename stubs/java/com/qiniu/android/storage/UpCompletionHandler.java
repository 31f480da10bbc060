/*
 * Stand-in for the Qiniu cloud-storage SDK: called on the main thread when an upload is over, with
 * its key, how it went and the server's JSON reply (null when there was none).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
