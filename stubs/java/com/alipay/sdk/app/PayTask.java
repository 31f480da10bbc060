/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), as PayActivity calls it.
 * Here there is no Alipay app and no Alipay service: payV2 takes no money and answers as a payment
 * that was not completed (resultStatus 6001, cancelled), so the order stays unpaid. The result map
 * carries the keys PayResult reads: resultStatus, result and memo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo      the signed order string from the server
     * @param showPayLoading whether a loading view is shown meanwhile
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
