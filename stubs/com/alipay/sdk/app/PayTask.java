/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). It never pays: an order answers
 * resultStatus 6001 (not paid) and an empty order 4000, each with a memo and an empty result.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean empty = TextUtils.isEmpty(orderInfo);
        result.put("resultStatus", empty ? "4000" : "6001");
        result.put("memo", empty ? "订单信息为空" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
