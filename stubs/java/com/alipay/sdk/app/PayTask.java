/*
 * Stand-in for the Alipay client SDK's PayTask (the real one opens Alipay and pays).
 * It pays nothing: every order comes back unpaid (resultStatus 6001), and the order strings it
 * was handed are kept in ORDERS for tests and the example to read.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {

    public static final List<String> ORDERS = new CopyOnWriteArrayList<String>();

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        Log.i("PayTask", "payV2 (stand-in, unpaid): " + orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "unpaid (stand-in)");
        result.put("result", "");
        return result;
    }
}
