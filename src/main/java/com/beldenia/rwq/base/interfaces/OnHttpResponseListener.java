package com.beldenia.rwq.base.interfaces;

/**
 * Describe:请求响应的Listener
 */
public interface OnHttpResponseListener {

    /**
     * 请求成功
     * @param what
     * @param response
     */
    void onHttpSuccess(int what, int responseCode, String response);

    /**
     * 请求失败的error
     * @param what
     * @param e
     */
    void onHttpError(int what, Exception e) ;
}
