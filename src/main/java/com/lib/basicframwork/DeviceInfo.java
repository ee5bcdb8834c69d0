package com.lib.basicframwork;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息。
 */
public class DeviceInfo {

    /**
     * The phone's IMEI, read with the READ_PHONE_STATE permission that the splash asks for. Without
     * the permission, or on a device that refuses it, the result is "".
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
