/*
 * Keeps reading-screen brightness on the window alone: getScreenBrightness turns the window's 0-1
 * float into the 0-255 scale, or falls back to the system value when the window follows the
 * system, and setBrightness maps a 0-255 value back to the float.
 */
package com.dortetix.xiangread.newutil;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 阅读页亮度：只改当前窗口，不改系统设置。亮度值与系统一样为 0-255。
 */
public class BrightnessUtil {

    /**
     * 当前窗口亮度；窗口跟随系统时取系统亮度
     */
    public static int getScreenBrightness(Activity activity) {
        float windowValue = activity.getWindow().getAttributes().screenBrightness;
        if (windowValue >= 0) {
            // The cast truncates, e.g. a window value of 0.5 gives 127.
            return (int) (windowValue * 255);
        }
        return getSystemBrightness(activity);
    }

    /**
     * 系统亮度，读不到时返回 255
     */
    private static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 255;
        }
    }

    /**
     * 设置当前窗口亮度，brightness 为 0-255，小于 0 时恢复跟随系统
     */
    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness < 0) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Dividing by the float 255f keeps the fraction; with int division every value below
            // 255 would become 0.
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }
}
