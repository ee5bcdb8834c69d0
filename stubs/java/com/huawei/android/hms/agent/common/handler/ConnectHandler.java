// Stand-in for the Huawei HMS agent's com.huawei.android.hms.agent.common.handler.ConnectHandler
// (the agent and the HMS SDK cannot be had here).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    /** rst is 0 when connected. */
    void onConnect(int rst);
}
