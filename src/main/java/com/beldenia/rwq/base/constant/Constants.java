/*
 * Holds app-wide identifiers as constants and a base URL, qiniuUrl, which stays reassignable.
 */
package com.beldenia.rwq.base.constant;

public class Constants {

    public final static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String partnerId = "YOUR_PARTNER_ID";

    public static String qiniuUrl = "http://cdn.example/";
}
