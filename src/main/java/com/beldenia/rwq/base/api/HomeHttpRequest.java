/*
 * Builds home screen requests and hands them to HttpManager.post, each against URL_BASE plus a
 * fixed path. banner and android pass a null token with the second flag false. getProviderInfo
 * reads the cached UserToken and sends its access token with the flag true. Every reply reaches
 * the supplied listener under the caller's request code.
 */
package com.beldenia.rwq.base.api;

import com.beldenia.rwq.base.manager.HttpManager;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeHttpRequest {
    private static final String TAG = "HomeHttpRequest";
    /**
     * Fixed when the class initialises, so baseAndroid and every request URL use the server
     * address set at that moment.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();
    public static final String android = "/auth/android";
    /**
     * Combines the base and path once, so this field keeps the address as it was at class
     * initialisation.
     */
    public static final String baseAndroid = URL_BASE + android;
    private static final String auditStatus = "/member/auth/getAccountAuditStatus";
    private static final String banner = "/member/banner/app/list";
    private static final String getProviderInfo = "/member/provider/getProviderInfo";

    /**
     * banner
     */
    public static void banner(String type, int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        // The banner type is the only body parameter.
        parameter.put("type", type);

        // Sent without a token, so this call does not need a cached UserToken.
        HttpManager.getInstance().post(
                parameter,
                URL_BASE + banner,
                true,
                false,
                null,
                code,
                onHttpResponseListener);
    }
    /**
     * Posts an empty body with no token, the same way banner does.
     */
    public static void android(int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();


        HttpManager.getInstance().post(
                parameter,
                URL_BASE + android,
                true,
                false,
                null,
                code,
                onHttpResponseListener);
    }


    /**
     * 获取用户基本信息
     */
    public static void getProviderInfo(int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        // This call needs a UserToken cached under "token", unlike the two methods above.
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + getProviderInfo,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }

}
