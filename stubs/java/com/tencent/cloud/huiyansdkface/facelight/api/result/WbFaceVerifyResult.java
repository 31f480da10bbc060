/*
 * Stand-in for the cloud face-verification SDK: the outcome of one verification. Only code the app
 * never starts reads it (IDActivity.openCloudFaceService, PersonFragment.test).
 */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {

    public boolean isSuccess() {
        return false;
    }

    public String getSign() {
        return null;
    }

    public String getLiveRate() {
        return null;
    }

    public String getSimilarity() {
        return null;
    }

    public String getUserImageString() {
        return null;
    }

    public WbFaceError getError() {
        return null;
    }
}
