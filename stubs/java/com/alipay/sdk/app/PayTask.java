// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves: no Alipay here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The activity would host Alipay's own pages; there are none here. */
    public PayTask(Activity activity) {
    }

    /**
     * Answers as a cancelled payment (resultStatus 6001): without the Alipay app or SDK the user
     * cannot pay, so the order stays unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
