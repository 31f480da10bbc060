package com.beldenia.rwq.library.util;

/**
 * 设置工具类：服务器地址
 * Addresses come from system properties, so a run or test can point the app at another server.
 */
public class SettingUtil {

    /**
     * 当前服务器地址，默认为本机的后台
     * @return the "rwq.server" property, or http://127.0.0.1:18080 when it is unset
     */
    public static String getCurrentServerAddress() {
        return System.getProperty("rwq.server", "http://127.0.0.1:18080");
    }

    /**
     * 证件识别服务地址
     * @return the "rwq.ocr" property, or the current server address when it is unset
     */
    public static String getOcrServerAddress() {
        return System.getProperty("rwq.ocr", getCurrentServerAddress());
    }
}
