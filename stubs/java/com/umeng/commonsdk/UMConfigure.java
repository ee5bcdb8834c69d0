// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure: the served jar (common 2.0.0) has no stack
// map frames for its class version and fails the JVM's verifier, and the analytics service is not rebuilt here.
// It keeps the settings it is given and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean logEnabled;
    static boolean encryptEnabled;
    static String appKey;
    static String channel;

    public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
        appKey = appkey;
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}
