/*
 * Stand-in for the cloud face-verification SDK: the answer to startWbFaceVerifySdk. Only code the
 * app never starts implements it (IDActivity.openCloudFaceService, PersonFragment.test).
 */
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {

    void onFinish(WbFaceVerifyResult result);
}
