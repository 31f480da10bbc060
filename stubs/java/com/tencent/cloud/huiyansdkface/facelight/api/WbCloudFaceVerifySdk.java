/*
 * Stand-in for the cloud face-verification SDK: there is no verification service here, so it is a
 * plain sign-in that never succeeds. initSdk always reports a failed login
 * (domain "WBFaceErrorDomainLoginServer"), and a verification started anyway verifies nobody
 * (a result that is not a success). Listeners are called on the main thread.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final String NO_SERVICE = "没有可用的人脸核身服务";

    private static WbCloudFaceVerifySdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The input of the last initSdk call, null after release. */
    private InputData inputData;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        inputData = (InputData) data.getSerializable("inputData");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainLoginServer", "-1", NO_SERVICE, NO_SERVICE));
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null,
                        new WbFaceError("WBFaceErrorDomainNativeProcess", "-1", NO_SERVICE, NO_SERVICE)));
            }
        });
    }

    public void release() {
        inputData = null;
    }

    /** What the app hands over for one verification (put in the initSdk bundle as "inputData"). */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String licence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }
    }
}
