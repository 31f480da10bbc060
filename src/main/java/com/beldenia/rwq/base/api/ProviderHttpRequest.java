/*
 * Wraps the provider and enterprise endpoints of the member API. Each static method packs its
 * arguments into a string map, reads the UserToken cached under the key "token", and hands the
 * map, the full URL, the access token, the requestCode and the listener to HttpManager.post. No
 * method returns anything, so replies reach the caller only through the listener. Every method
 * dereferences the token without a null check, so a token must be cached before any of them is
 * called.
 */
package com.beldenia.rwq.base.api;

import com.beldenia.rwq.base.manager.HttpManager;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

public class ProviderHttpRequest {
    private static final String TAG = ProviderHttpRequest.class.getSimpleName();

    /**
     * Evaluated once when the class is initialized, so a server address chosen later in
     * SettingUtil is not seen here; ServiceHttpRequest and UserHttpRequest each take their own
     * copy when they load.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();

    //获取用户所属企业
    private static final String getEnterpriseList = "/member/provider/getEnterpriseList";
    //申请加入企业
    private static final String applyJoinEnterprise = "/member/provider/applyJoinEnterprise";
    //企业获取待审核的师傅信息列表
    private static final String getApplyProviderList = "/member/provider/getApplyProviderList";
    //企业审核师傅入驻申请
    private static final String auditProviderApply = "/member/provider/auditProviderApply";
    //企业选定师傅
    private static final String assignOrder = "/member/provider/assignOrder";
    //通过平台解除与师傅的绑定关系
    private static final String relieveProvider = "/member/provider/relieveProvider";
    //通过平台解除与企业的绑定关系
    private static final String relieveCompany = "/member/provider/relieveCompany";
    //获取订单详情
    private static final String orderDetail = "/member/provider/orderDetail";

    /**
     * 获取用户所属企业
     */
    public static void getEnterpriseList(String name, String phone, int requestCode, OnHttpResponseListener listener) {
        // Both name and phone are put even when null, since HashMap accepts null values; the post
        // then carries the token with both boolean flags true, as every call in this class does.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", phone);
        // If the cache returns null because no token is stored under "token", the next line throws
        // NullPointerException before any request is made.
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getEnterpriseList, true, true, accessToken, requestCode, listener);
    }


    public static void applyJoinEnterprise(String company, String remark, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("company", company);
        params.put("remark", remark);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + applyJoinEnterprise, true, true, accessToken, requestCode, listener);
    }

    /**
     * status 等于"2"时才作为请求参数传入
     */
    public static void getApplyProviderList(int requestCode, String status, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // Only the exact text "2" adds the status field; for "1" or "" the map stays empty and the
        // request carries no parameters, and a null status throws NullPointerException here.
        if(status.equals("2")){
            params.put("status", status);
        }
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getApplyProviderList, true, true, accessToken, requestCode, listener);
    }

    public static void auditProviderApply(String providerId, String status, String auditRemark, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // status and auditRemark are sent exactly as given; this method checks neither value.
        params.put("providerId", providerId);
        params.put("status", status);
        params.put("auditRemark", auditRemark);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + auditProviderApply, true, true, accessToken, requestCode, listener);
    }

    public static void assignOrder(String orderId, String providerId, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("providerId", providerId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + assignOrder, true, true, accessToken, requestCode, listener);
    }

    public static void relieveProvider(String providerId, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("providerId", providerId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + relieveProvider, true, true, accessToken, requestCode, listener);
    }

    public static void relieveCompany(String company, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("company", company);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + relieveCompany, true, true, accessToken, requestCode, listener);
    }

    public static void orderDetail(String orderId, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + orderDetail, true, true, accessToken, requestCode, listener);
    }
}
