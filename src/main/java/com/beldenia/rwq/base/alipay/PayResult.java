package com.beldenia.rwq.base.alipay;

import java.util.Map;

/**
 * 支付宝支付结果: 从 PayTask.payV2 返回的 Map 中读取 resultStatus, result 和 memo
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if ("resultStatus".equals(key)) {
                resultStatus = rawResult.get(key);
            } else if ("result".equals(key)) {
                result = rawResult.get(key);
            } else if ("memo".equals(key)) {
                memo = rawResult.get(key);
            }
        }
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
