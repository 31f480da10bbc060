/*
 * Stand-in for the Qiniu cloud-storage SDK: how one upload went. statusCode is the HTTP status of
 * the upload request, or -1 when it got no answer (error then holds why).
 */
package com.qiniu.android.http;

public class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
