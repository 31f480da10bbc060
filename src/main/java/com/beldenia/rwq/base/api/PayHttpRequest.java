/*
 * Builds payment and deposit requests, each reading the cached UserToken and posting with its
 * access token through HttpManager. The four alipay methods share one endpoint and differ only in
 * the body: orderId alone, type alone, type with orderId, or type with orderId and price.
 * orderDeposit and orderDepositBaoj share a second endpoint, with price added in the second.
 * getAccountDeposit posts an empty body to a third endpoint. Every reply reaches the listener
 * under the caller's request code.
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
 * 支付
 */
public class PayHttpRequest {
    private static final String TAG = "PayHttpRequest";

    /**
     * Fixed when the class initialises, so later changes to the server setting do not affect these
     * URLs.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();
    private static final String alipayAppPay = "/member/alipay/app";
    private static final String orderDeposit = "/member/order/orderDeposit";
    private static final String getAccountDeposit = "/member/provider/getAccountDeposit";

    /**
     * Sends only orderId, with no type parameter.
     */
    public static void alipayAppPay(int code, String orderId, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();

        parameter.put("orderId", orderId);
        // Each method in this class needs a UserToken cached under "token" before it is called.
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + alipayAppPay,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }

    /**
     * Uses the same endpoint as alipayAppPay but sends only type and no orderId, so the server has
     * to tell the two calls apart by which parameters are present.
     */
    public static void alipayAppPayGuarantee(int code, String type, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("type", type);

        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + alipayAppPay,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
    /**
     * Same endpoint again, this time with both type and orderId in the body.
     */
    public static void alipayAppPayDeposit(int code, String type,String orderId, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("type", type);
        parameter.put("orderId", orderId);

        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + alipayAppPay,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
    /**
     * Adds price to the type and orderId body, so the amount comes from the caller instead of
     * being left to the server.
     */
    public static void alipayAppPayDepositBaoJ(int code, String type,String orderId,String price, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("type", type);
        parameter.put("orderId", orderId);
        parameter.put("price", price);

        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + alipayAppPay,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }

    /**
     * Posts an empty body; only the access token identifies the account whose deposit is
     * requested.
     */
    public static void getAccountDeposit(int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + getAccountDeposit,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
    /**
     * orderId comes before code in the parameter list, in reverse of the alipay methods, so
     * arguments have to be passed in this order.
     */
    public static void orderDeposit(String orderId,int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        // orderId is the only body parameter for the plain deposit call.
        parameter.put("orderId", orderId);
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + orderDeposit,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
    /**
     * Same endpoint as orderDeposit with price added; like orderDeposit, it takes its string
     * arguments before code.
     */
    public static void orderDepositBaoj(String orderId,String price,int code, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        // The price string is passed through as given, with no formatting or check here.
        parameter.put("price", price);
        parameter.put("orderId", orderId);
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();

        HttpManager.getInstance().post(
                parameter,
                URL_BASE + orderDeposit,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
}
