/*
 * Builds the account requests: phone verification code and login, profile update, real-name
 * application, and wallet overview, payout account binding, withdrawal and guarantee history.
 * phoneCode and phoneLogin read no token and pass null with the second boolean false; every other
 * method reads the UserToken cached under "token" and passes its access token with both flags
 * true. Each method only fills a string map and hands it, with the full URL, requestCode and
 * listener, to HttpManager.post, so replies come back through the listener.
 */
package com.beldenia.rwq.base.api;

import com.beldenia.rwq.base.manager.HttpManager;
import com.beldenia.rwq.base.model.AuthApply;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求参数
 *
 */
public class UserHttpRequest {
    private static final String TAG = UserHttpRequest.class.getSimpleName();

    /**
     * Read once when the class is initialized, so a server address changed later in SettingUtil is
     * not reflected in these URLs.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();

    //获取验证码
    private static final String phoneCode = "/auth/phone";
    //登陆
    private static final String phoneLogin = "/auth/appLogin/code";
    //保存用户信息
    private static final String updateUserProfile = "/member/auth/updateUserProfile";
    //个人认证申请
    private static final String authApplyURL = "/member/auth/apply";


    //个人钱包 概览
    private static final String walletOverview = "/member/wallet/walletOverview";
    //收款账户管理 绑定账户
    private static final String accountBinding = "/member/withdrawal/accountBinding";
    //提现
    private static final String withdrawalRecordApply = "/member/withdrawalRecord/apply";
    //提现记录
    private static final String withdrawalRecordHistory = "/member/withdrawalRecord/history";
    //保证金缴纳记录
    private static final String getGuaranteeHistory = "/member/wallet/getGuaranteeHistory";


    /*
     * 获取验证码
     */
    public static void phoneCode(String phone, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // No cached token is read, so this call can be made before a token exists.
        HttpManager.getInstance().post(params, URL_BASE + phoneCode, true, false, null, requestCode, listener);
    }

    /**
     * 登陆
     */
    /*
     *  type 用户类型，service(服务端) provider(服务提供)
     */
    public static void phoneLogin(String type, String phone, String code, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // type is always sent as "provider"; the type argument is not put into the map.
        params.put("type", "provider");
        params.put("phone", phone);
        params.put("code", code);
        HttpManager.getInstance().post(params, URL_BASE + phoneLogin, true, false, null, requestCode, listener);
    }


    /**
     * 保存用户信息
     *
     * @param user
     * @param requestCode
     * @param listener
     */
    /*
     * type 用户类型，service(服务端) provider(服务提供)
     */
    public static void updateUserProfile(User user, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "provider");
        // String.valueOf turns the id into its text form, e.g. 42 becomes "42"; the other profile
        // fields are sent as their getters return them.
        params.put("userId", String.valueOf(user.getId()));
        params.put("nickName", user.getNickName());
        params.put("avatar", user.getAvatar());
        params.put("gender", user.getGender());
        params.put("birthDay", user.getBirthDay());
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + updateUserProfile, true, true, accessToken, requestCode, listener);
    }

    /**
     * 个人认证申请
     */
    /*
     *authType	String	实名类型 1--个人实名 ;	2--企业实名
     */
    public static void authApply(AuthApply apply, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // authType must not be null, or equals throws NullPointerException. Only "2" adds the
        // three company fields; "1" or any other value sends just the personal and id fields, so
        // authType "1" gives six entries and "2" gives nine.
        if (apply.getAuthType().equals("2")) {
            params.put("companyName", apply.getCompanyName());
            params.put("companyLicensePic", apply.getCompanyLicensePic());
            params.put("companyLicenseNumber", apply.getCompanyLicenseNumber());
        }
        params.put("name", apply.getName());
        params.put("authType", apply.getAuthType());
        params.put("idNumber", apply.getIdNumber());
        params.put("idFront", apply.getIdFront());
        params.put("idReverse", apply.getIdReverse());
        params.put("idPic", apply.getIdPic());
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + authApplyURL, true, true, accessToken, requestCode, listener);
    }

    /**
     * 钱包概览
     *
     * @param accessToken 未使用，令牌取自缓存
     * @param requestCode
     * @param listener
     */
    public static void walletOverview(Object accessToken, int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        // The parameter is overwritten with the cached token's access token, a String, so the cast
        // below always succeeds, including when that value is null.
        accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + walletOverview, true, true, (String) accessToken, requestCode, listener);
    }

    /**
     * 收款账户管理 绑定账户
     */
    /*
     *接口参数
     * type	        String	提现类型	1--微信 ;	2--支付宝
     */
    public static void accountBinding(String type, String account, String name, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // type, account and name go out unchecked; the type codes listed above are not validated
        // here.
        params.put("type", type);
        params.put("account", account);
        params.put("name", name);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + accountBinding, true, true, accessToken, requestCode, listener);
    }

    /**
     * 提现
     */
    /*
     *接口参数
     *type	        String		提现类型	1--微信 ;	2--支付宝
     */
    public static void withdrawalRecordApply(String amount, String type, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> params = new HashMap<>();
        // amount is sent as text exactly as given, with no parsing or range check.
        params.put("amount", amount);
        params.put("type", type);
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + withdrawalRecordApply, true, true, accessToken, requestCode, listener);
    }

    /**
     * 提现记录历史
     */
    public static void withdrawalRecordHistory(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + withdrawalRecordHistory, true, true, accessToken, requestCode, listener);
    }

    /**
     * 保证金缴纳记录
     */
    public static void getGuaranteeHistory(int requestCode, OnHttpResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        UserToken token = CacheManager.getInstance().get(UserToken.class, "token");
        String accessToken = token.getAccessToken();
        HttpManager.getInstance().post(params, URL_BASE + getGuaranteeHistory, true, true, accessToken, requestCode, listener);
    }
}
