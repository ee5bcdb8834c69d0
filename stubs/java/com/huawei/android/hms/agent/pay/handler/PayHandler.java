// Stand-in for the Huawei HMS agent's com.huawei.android.hms.agent.pay.handler.PayHandler
// (the agent and the HMS SDK cannot be had here).
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {

    /** retCode is 0 when the payment went through. */
    void onResult(int retCode, PayResultInfo payInfo);
}
