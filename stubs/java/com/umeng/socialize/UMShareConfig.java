// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareConfig (the SDK cannot be had here).
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
