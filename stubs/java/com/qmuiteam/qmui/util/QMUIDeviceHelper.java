// Stand-in for QMUI's com.qmuiteam.qmui.util.QMUIDeviceHelper (QMUI 1.x cannot be had here).
// Tells the phone maker's system from the android.os.Build fields.
package com.qmuiteam.qmui.util;

import android.os.Build;

public class QMUIDeviceHelper {

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
