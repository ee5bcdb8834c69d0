// Stand-in for the Huawei HMS agent's com.huawei.android.hms.agent.hwid.handler.SignInHandler
// (the agent and the HMS SDK cannot be had here).
package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface SignInHandler {

    /** ret is 0 and account non-null when someone signed in. */
    void onResult(int ret, SignInHuaweiId account);
}
