/*
 * Stand-in for the cloud face-verification SDK: why a sign-in or a verification failed. Only code
 * the app never starts reads it (IDActivity.openCloudFaceService, PersonFragment.test).
 */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {

    public String getDomain() {
        return null;
    }

    public String getCode() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getReason() {
        return null;
    }
}
