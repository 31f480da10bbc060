/*
 * Wraps the service-side provider endpoints: skills, cities, order types, identity and face
 * checks, the order steps from taking and quoting through finishing, payment, and guarantee
 * refund. Each static method builds a string map from its arguments, looks up the UserToken cached
 * under "token", and passes the map, full URL, access token, requestCode and listener to
 * HttpManager.post, so results arrive only through the listener. All methods except orderOfferType
 * read the token without a null check, so a token must be cached before they are called. The class
 * holds no state beyond its constant paths and base address.
 */
package com.beldenia.rwq.base.api;

import com.beldenia.rwq.base.manager.HttpManager;
import com.beldenia.rwq.base.model.AuthApply;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

public class ServiceHttpRequest {
    private static final String TAG = ServiceHttpRequest.class.getSimpleName();

    /**
     * Read once at class initialization, so later changes to the current server address in
     * SettingUtil do not reach the URLs built here.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();

    /**
     * Shared by getProviderList and getProviderListNew; the two differ only in whether
     * parentService is sent.
     */
    private static final String getProviderList = "/member/service/provider/list";
    private static final String getSkills = "/member/provider/skill";
    private static final String selectSkill = "/member/service/provider/selectSkill";
    private static final String serviceOpenCity = "/member/city/serviceOpenCity";

    //欲提供城市  开城的  开城获取的值
    private static final String getProviderCity = "/member/provider/getProviderCity";
    private static final String saveProviderCity = "/member/provider/saveProviderCity";

    //订单 邀约类型
    private static final String orderOfferType = "/system/dict/data/type/order_offer_type";
    //订单 服务类型
    private static final String getOrderType = "/member/provider/getOrderType";
    //订单 服务类型保存
    private static final String saveOrderType = "/member/provider/saveOrderType";

    /**
     * Same path text as authApplyURL in UserHttpRequest, so the apply methods of both classes
     * reach one endpoint, each with its own set of fields.
     */
    private static final String apply = "/member/auth/apply";
    private static final String getAccountAuditInfo = "/member/auth/getAccountAuditInfo";

    //电子认证
    private static final String memberFRsign = "/member/FRsign";

    //接单
    private static final String receivingOrder = "/member/provider/receivingOrder";
    //报价
    private static final String orderOffer = "/member/provider/orderOffer";
    //人证比较接口：
    private static final String facePicCompare = "/member/facePicCompare";
    //开始服务
    private static final String beginService = "/member/provider/beginService";
    //取消订单
    private static final String cancelOrder = "/member/provider/cancelOrder";
    //取消报价
    private static final String cancelOrderOffer = "/member/provider/cancelOrderOffer";
    //完成服务
    private static final String finishOrder = "/member/provider/finishOrder";
    //查看入住详情
    private static final String getApplyProviderInfo = "/member/provider/getApplyProvider/info";


    //支付
    private static final String unifiedOrder = "/member/wechatPay/unifiedOrder";

    //退款
    private static final String refundGuarantee = "/member/wallet/refundGuarantee";


    public static void getProviderList(int requestCode, OnHttpResponseListener listener) {
        // An empty map still goes through post, so only the token accompanies the request; the
        // other parameterless calls here follow the same pattern.
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getProviderList, true, true, accessToken, requestCode, listener);
    }

    public static void getProviderListNew(int requestCode, String parentService, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // parentService is put even when null, because HashMap keeps null values; how such an
        // entry is sent depends on HttpManager.
        params.put("parentService", parentService);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getProviderList, true, true, accessToken, requestCode, listener);
    }

    public static void getSkills(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getSkills, true, true, accessToken, requestCode, listener);
    }

    public static void selectSkill(int requestCode, String skillObject, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // skillObject is passed on as one prebuilt string; this method neither builds nor checks
        // its format.
        params.put("skillObject", skillObject);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + selectSkill, true, true, accessToken, requestCode, listener);
    }

    public static void serviceOpenCity(int requestCode, String citycode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("citycode", citycode);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + serviceOpenCity, true, true, accessToken, requestCode, listener);
    }

    public static void saveProviderCity(int requestCode, String cities, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // cities goes out as a single string; this method does no joining or checking of several
        // cities.
        params.put("cities", cities);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + saveProviderCity, true, true, accessToken, requestCode, listener);
    }

    public static void getProviderCity(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getProviderCity, true, true, accessToken, requestCode, listener);
    }

    public static void orderOfferType(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        // The only method here that tolerates a missing token: with none cached it returns without
        // posting, so the listener is never called and the caller gets no error.
        if (token != null) {
            String accessToken = token.getAccessToken();
            HttpManager.getInstance().post(params, URL_BASE + orderOfferType, true, true, accessToken, requestCode, listener);
        }
    }

    public static void getOrderType(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getOrderType, true, true, accessToken, requestCode, listener);
    }

    public static void saveOrderType(int requestCode, String orderType, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderType", orderType);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + saveOrderType, true, true, accessToken, requestCode, listener);
    }

    public static void apply(int requestCode, AuthApply apply, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // Every AuthApply field is sent whatever authType holds, so for authType "1" the company
        // fields go out too, as whatever the getters return; UserHttpRequest.authApply sends them
        // only for "2".
        params.put("authType", apply.getAuthType());
        params.put("companyName", apply.getCompanyName());
        params.put("companyLicensePic", apply.getCompanyLicensePic());
        params.put("companyLicenseNumber", apply.getCompanyLicenseNumber());
        params.put("name", apply.getName());
        params.put("idNumber", apply.getIdNumber());
        params.put("idFront", apply.getIdFront());
        params.put("idReverse", apply.getIdReverse());
        params.put("idPic", apply.getIdPic());
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        // The parameter named apply shadows the static path field, so the path is qualified with
        // the class name; an unqualified apply would still compile but would concatenate the
        // AuthApply object's toString() into the URL.
        HttpManager.getInstance().post(params, URL_BASE + ServiceHttpRequest.apply, true, true, accessToken, requestCode, listener);
    }

    public static void getAccountAuditInfo(int requestCode, String authType, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // authType is sent as given, with no check of its value.
        params.put("authType", authType);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getAccountAuditInfo, true, true, accessToken, requestCode, listener);
    }

    public static void memberFRsign(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + memberFRsign, true, true, accessToken, requestCode, listener);
    }


    public static void receivingOrder(int requestCode, String orderId, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // orderId is the only field; receivingOrder, beginService, cancelOrder and
        // cancelOrderOffer send this same one-field map and differ only in the path.
        params.put("orderId", orderId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + receivingOrder, true, true, accessToken, requestCode, listener);
    }

    public static void orderOffer(int requestCode, String orderId, String price, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // price is sent as text exactly as given; no parsing or range check happens here.
        params.put("price", price);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + orderOffer, true, true, accessToken, requestCode, listener);
    }


    public static void facePicCompare(int requestCode, String name, String idNumber, String sourcePhotoStr, String sourcePhotoType, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idNumber", idNumber);
        // All four values are sent as given; the method neither reads nor converts the photo
        // string.
        params.put("sourcePhotoStr", sourcePhotoStr);
        params.put("sourcePhotoType", sourcePhotoType);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + facePicCompare, true, true, accessToken, requestCode, listener);
    }

    //开始服务
    public static void beginService(int requestCode, String orderId, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + beginService, true, true, accessToken, requestCode, listener);
    }

    public static void cancelOrder(int requestCode, String orderId, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + cancelOrder, true, true, accessToken, requestCode, listener);
    }

    public static void cancelOrderOffer(int requestCode, String orderId, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + cancelOrderOffer, true, true, accessToken, requestCode, listener);
    }

    public static void finishOrder(int requestCode, String orderId, String finishPic, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // finishPic is sent alongside orderId exactly as given, with no check here.
        params.put("finishPic", finishPic);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + finishOrder, true, true, accessToken, requestCode, listener);
    }

    public static void getApplyProviderInfo(int requestCode, String providerId, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("providerId", providerId);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getApplyProviderInfo, true, true, accessToken, requestCode, listener);
    }

    /**
     * purpose : 固定值 guarantee：缴纳保证金  deposit：支付定金
     */
    public static void unifiedOrder(int requestCode, String money, String orderId, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // money is sent as text, unparsed and unchecked.
        params.put("money", money);
        // payType is fixed to "app" for every payment made through this method.
        params.put("payType", "app");
        // A null orderId selects the guarantee payment and sends no orderId field; any non-null
        // orderId, even "", selects deposit and is sent along. Example: unifiedOrder(c, "100",
        // null, l) sends money=100, payType=app, purpose=guarantee, while unifiedOrder(c, "100",
        // "A1", l) sends orderId=A1 and purpose=deposit as well.
        if (orderId != null) {
            params.put("orderId", orderId);
            params.put("purpose", "deposit");
        } else {
            params.put("purpose", "guarantee");
        }
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + unifiedOrder, true, true, accessToken, requestCode, listener);
    }

    /**
     * 退款
     */
    public static void refundGuarantee(int requestCode, OnHttpResponseListener listener) {
        // Only the access token goes with this request; no amount or order field is sent.
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + refundGuarantee, true, true, accessToken, requestCode, listener);
    }

}
