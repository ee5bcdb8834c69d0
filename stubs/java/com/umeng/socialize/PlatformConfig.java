// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig (the SDK cannot be had here).
// Shares go to no platform, so the platform keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
