/*
 * Reads and writes the global screen brightness and brightness mode in system settings through the
 * application's content resolver, notifying observers of each changed setting URI, and sets a
 * brightness override on a single Activity's window.
 */
package com.lib.basicframwork.utils;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.lib.basicframwork.BaseApplication;

public class BrightnessManager {

    /**
     * 获取系统亮度模式
     */
    public static int getSystemBrightnessMode() {

        // Returned as -1 when the setting is not found.
        int mode = -1;

        try {
            mode = Settings.System.getInt(BaseApplication.getApplication().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * 获取系统亮度
     */
    public static int getSystemBrightness() {

        // Returned as -1 when the setting is not found.
        int level = -1;

        try {
            level = Settings.System.getInt(BaseApplication.getApplication().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * 设置系统亮度模式， 自动和手动
     */
    public static void setSystemBrightnessMode(int mode) {
        // Any exception while writing, such as a SecurityException when the app may not write
        // system settings, is printed and the change is dropped.
        try {
            Settings.System.putInt(BaseApplication.getApplication().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

            Uri uri = Settings.System
                    .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
            BaseApplication.getApplication().getContentResolver().notifyChange(uri, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 设置系统亮度
     */
    public static void setSystemBrightness(int level) {

        // Unlike the mode setter, nothing is caught here, so write failures reach the caller.
        Settings.System.putInt(BaseApplication.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, level);

        Uri uri = Settings.System
                .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);

        BaseApplication.getApplication().getContentResolver().notifyChange(uri, null);
    }

    public static void setWindowBrightness(Activity activity, int level) {

        Window window = activity.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // -1 or lower stores -1, which clears the window override so the system brightness applies
        // again.
        if (level <= -1) {
            layoutParams.screenBrightness = -1;
        } else {
            // Float division maps 0–255 onto 0.0–1.0; level 128 gives about 0.502.
            float brightField = (float) level / 255;
            layoutParams.screenBrightness = brightField;
        }

        // The edited attributes must be set back on the window for the change to take effect.
        window.setAttributes(layoutParams);
    }
}
