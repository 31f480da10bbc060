/*
 * Stand-in for the cloud face-verification SDK: the verification modes (the app asks for GRADE).
 * Only code the app never starts uses it (IDActivity.openCloudFaceService).
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
