/*
 * Stand-in for the cloud face-verification SDK. Only code the app never starts calls it
 * (IDActivity.openCloudFaceService, reached from memberFRsign and checkOnId; PersonFragment.test),
 * so it signs nobody in and verifies nobody: no listener is ever called.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    public static WbCloudFaceVerifySdk getInstance() {
        return new WbCloudFaceVerifySdk();
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
    }

    public void release() {
    }

    /** What the app hands over for one verification (put in the initSdk bundle as "inputData"). */
    public static class InputData implements Serializable {

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
        }
    }
}
