// Stand-in for the Huawei HMS agent's com.huawei.android.hms.agent.common.handler.CheckUpdateHandler
// (the agent and the HMS SDK cannot be had here).
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {

    void onResult(int rst);
}
