/*
 * Stand-in for the cloud face-verification SDK: the verification modes (the app asks for GRADE).
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
