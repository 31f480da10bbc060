/*
 * Stand-in for the cloud face-verification SDK: the answer to initSdk (the sign-in). Only code the
 * app never starts implements it (IDActivity.openCloudFaceService, PersonFragment.test).
 */
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

public interface WbCloudFaceVerifyLoginListener {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
