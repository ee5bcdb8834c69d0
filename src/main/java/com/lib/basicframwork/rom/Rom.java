package com.lib.basicframwork.rom;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lib.basicframwork.BaseApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Tells which system the phone runs (EMUI, MIUI, ColorOS, Funtouch OS) from its build properties,
 * and handles the notch ("刘海屏") per system: Android P's display cutout first, then the vendor
 * APIs (ColorOs, FuntouchOs and the reflection calls below).
 */
public class Rom {

    public static boolean isAndroid19orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAndroid21orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroid23orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isAndroidPorAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 华为 EMUI
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    private static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    private static boolean isColorOs() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom"));
    }

    private static boolean isFuntouchOs() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    /**
     * 是否刘海屏。On Android P and later the window's cutout answers once the window is attached;
     * before that, and on older systems, the vendor's own flag does.
     */
    public static boolean hasNotch(Window window) {
        if (isAndroidPorAbove()) {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                return cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        if (isEmui()) {
            try {
                Class<?> c = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                Method get = c.getMethod("hasNotchInScreen");
                return (Boolean) get.invoke(c);
            } catch (Exception e) {
                return false;
            }
        }
        if (isMiui()) {
            return "1".equals(getProp("ro.miui.notch"));
        }
        if (isColorOs()) {
            return ColorOs.hasNotch(window);
        }
        if (isFuntouchOs()) {
            return FuntouchOs.hasNotch(window);
        }
        return false;
    }

    /**
     * 用户是否在系统设置里隐藏了刘海（刘海区域显示为黑条）。Only MIUI and EMUI offer the setting.
     */
    public static boolean forceHideNotch() {
        if (isMiui()) {
            return Settings.Global.getInt(BaseApplication.getApplication().getContentResolver(), "force_black", 0) == 1;
        }
        if (isEmui()) {
            return Settings.Secure.getInt(BaseApplication.getApplication().getContentResolver(), "display_notch_status", 0) == 1;
        }
        return false;
    }

    /**
     * 内容是否画进刘海区域。
     */
    public static void useNotchArea(Window window, boolean use) {
        if (isAndroidPorAbove()) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = use
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            window.setAttributes(lp);
        } else if (isEmui()) {
            // 0x00010000: Huawei's flag for drawing into the notch area
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Class<?> c = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor<?> con = c.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(lp);
                Method m = c.getMethod(use ? "addHwFlags" : "clearHwFlags", int.class);
                m.invoke(layoutParamsExObj, 0x00010000);
                window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isMiui()) {
            // 0x00000700: MIUI's flags for portrait and landscape use of the notch area
            try {
                Method m = Window.class.getMethod(use ? "addExtraFlags" : "clearExtraFlags", int.class);
                m.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A system build property, "" when it is not set or cannot be read.
     */
    private static String getProp(String name) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
