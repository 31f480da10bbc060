/*
 * Holds a single authenticated call that posts an empty parameter map to the auth token endpoint
 * and delivers the reply to the given listener under the caller's request code.
 */
package com.beldenia.rwq.base.api;

import com.beldenia.rwq.base.manager.HttpManager;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共
 */
public class CommonHttpRequest {
    private static final String TAG = "CommonHttpRequest";
    /**
     * Read once when the class is initialised, so a later server switch does not change this base.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();
    private static final String qiniuToken = "/auth/qiniuToken";

    public static void qiniuToken(int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        // A UserToken must already be cached under the key "token" before this runs.
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        // Sends the cached access token along with the request; the reply reaches
        // onHttpResponseListener tagged with code.
        HttpManager.getInstance().post(
                parameter,
                URL_BASE + qiniuToken,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
}
