/*
 * Builds order requests that all read the cached UserToken and post with its access token through
 * HttpManager. getServiceList sends one filter in the body. getGrabs and myOrder put their filters
 * in the body and add startIndex and pageSize to the URL as a query string. Replies reach the
 * listener under the caller's request code.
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
 * 订单
 */
public class OrderHttpRequest {
    private static final String TAG = "OrderHttpRequest";
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();
    private static final String servicelist="/order/service/app/list";
    private static final String getNewOrderList="/member/order/getNewOrderList";
    private static final String myOrder="/member/provider/myOrder";

    /**
     * code comes first here, before parentService, whereas getGrabs and myOrder take their own
     * parameters in a different order.
     */
    public static void getServiceList(int code,String parentService, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        // parentService is the only body parameter.
        parameter.put("parentService", parentService);
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();
        HttpManager.getInstance().post(
                parameter,
                URL_BASE + servicelist,
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
    /**
     * City, order type and the lon/lat strings go in the body, while paging is carried in the URL.
     */
    public static void getGrabs(int code, String city,String orderType,String lon,String lat,int page,int size, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("city", city);
        parameter.put("orderType", orderType);
        parameter.put("lon", lon);
        parameter.put("lat", lat);

        StringBuilder sb = new StringBuilder();
        // page is used directly as startIndex with no multiplication by size; for example, page 2
        // and size 10 give "/member/order/getNewOrderList?startIndex=2&pageSize=10".
        sb.append(getNewOrderList).append("?").append("startIndex=").append(page).append("&").append("pageSize=").append(size);
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();
        // The base joins the path that already holds the query string, so only the body is sent as
        // form parameters.
        HttpManager.getInstance().post(
                parameter,
                URL_BASE + sb.toString(),
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }
    /**
     * Filters the provider's own orders by status, sent in the body, and pages them through the
     * query string.
     */
    public static void myOrder(int code, String status, int page, int size, OnHttpResponseListener onHttpResponseListener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("status", status);
        StringBuilder sb = new StringBuilder();
        // Built the same way as in getGrabs; for example, page 0 and size 20 give
        // "/member/provider/myOrder?startIndex=0&pageSize=20".
        sb.append(myOrder).append("?").append("startIndex=").append(page).append("&").append("pageSize=").append(size);
        UserToken userToken = CacheManager.getInstance().get(UserToken.class, "token");
        String token = userToken.getAccessToken();
        HttpManager.getInstance().post(
                parameter,
                URL_BASE + sb.toString(),
                true,
                true,
                token,
                code,
                onHttpResponseListener);
    }


}
