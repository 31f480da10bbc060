package com.beldenia.rwq.library.interfaces;

/**
 * Describe:请求响应的Listener
 */
public interface OnHttpResponseListener {

    /**
     * 请求结束，在主线程回调
     * @param requestCode 发起请求时传入的请求码
     * @param resultJson 成功时为返回的内容；失败时为 null
     * @param e 失败时的异常；成功时为 null
     */
    void onHttpResponse(int requestCode, String resultJson, Exception e);
}
