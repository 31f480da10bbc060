/*
 * Requests a face-verification signature from the server and reports the outcome to an AppHandler
 * as a Message. execute only logs its four arguments, then calls memberFRsign. The callback sends
 * DATA_MODE_SIGN_SUCCESS with the sign string, or DATA_MODE_SIGN_FAIL with the server's msg or the
 * exception's message.
 */
package com.beldenia.rwq.base.model;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.constant.AppHandler;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.util.Log;

/**
 * 获取刷脸签名: 签名由服务端 (/member/FRsign) 为当前登录用户生成, 结果交给 AppHandler
 */
public class SignUseCase {
    private static final String TAG = "SignUseCase";

    private final AppHandler appHandler;

    public SignUseCase(AppHandler appHandler) {
        this.appHandler = appHandler;
    }

    /**
     * @param mode   data_mode_grade / data_mode_grade_faceId
     * @param appId  刷脸 appId
     * @param userId 本次刷脸的 userId
     * @param nonce  随机数
     */
    public void execute(String mode, String appId, String userId, String nonce) {
        Log.d(TAG, "execute mode=" + mode + " appId=" + appId + " userId=" + userId + " nonce=" + nonce);
        ServiceHttpRequest.memberFRsign(0, new OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                // Message.obtain takes a message from the platform pool; after sendMessage, the
                // handler owns it.
                Message msg = Message.obtain();
                BaseInfo baseInfo = resultJson == null ? null : JSONObject.parseObject(resultJson, BaseInfo.class);
                // Success needs a parsed body, the code "200" and non-null data; data's toString
                // gives JSON text that is parsed again into FRsign.
                if (baseInfo != null && "200".equals(baseInfo.getCode()) && baseInfo.getData() != null) {
                    msg.what = AppHandler.DATA_MODE_SIGN_SUCCESS;
                    msg.obj = JSONObject.parseObject(baseInfo.getData().toString(), FRsign.class).getSign();
                } else {
                    msg.what = AppHandler.DATA_MODE_SIGN_FAIL;
                    // With no body, the exception's message is used; when a body exists but its
                    // code is not 200, its msg is sent, and that may be null.
                    msg.obj = baseInfo != null ? baseInfo.getMsg() : e.getMessage();
                }
                appHandler.sendMessage(msg);
            }
        });
    }
}
