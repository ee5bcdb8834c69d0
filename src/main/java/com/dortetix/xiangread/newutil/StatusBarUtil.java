/*
 * Status bar helpers built on QMUI: a height lookup, a support check, and an immersion mode that
 * makes the bar transparent and switches it to dark text. immersion picks a path by Android
 * version and ROM. On API 23+, or MIUI or Flyme on 19+, it uses QMUI's light-mode call. On Oppo
 * 21+, or a Vivo 21+ splash screen, it sets a system UI visibility flag directly.
 */
package com.dortetix.xiangread.newutil;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.dortetix.xiangread.SplashActivity;
import com.dortetix.xiangread.X5Read;
import com.lib.basicframwork.rom.Rom;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class StatusBarUtil {
    /**
     * 获取状态栏高度
     */
    public static int getHeight() {
        return QMUIStatusBarHelper.getStatusbarHeight(X5Read.getApplication());
    }

    /**
     * 是否支持沉浸式状态栏
     */
    public static boolean isImmersionSupported() {
        // Same conditions as the two branches of immersion, without the Vivo splash case.
        return Rom.isAndroid23orAbove()
                || (QMUIDeviceHelper.isMIUI() && Rom.isAndroid19orAbove())
                || (QMUIDeviceHelper.isFlyme() && Rom.isAndroid19orAbove())
                || (QMUIDeviceHelper.isOppo() && Rom.isAndroid21orAbove());
    }

    /**
     * 透明状态栏 并设置状态栏文字颜色为深色
     * 即 沉浸式状态栏
     */
    public static void immersion(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Rom.isAndroid23orAbove()
                || (QMUIDeviceHelper.isMIUI() && Rom.isAndroid19orAbove())
                || (QMUIDeviceHelper.isFlyme() && Rom.isAndroid19orAbove())) {
            // A colour of 0 gives a fully transparent status bar background.
            QMUIStatusBarHelper.translucent(activity, 0);
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else if (QMUIDeviceHelper.isOppo() && Rom.isAndroid21orAbove()
                || activity instanceof SplashActivity && QMUIDeviceHelper.isVivo() && Rom.isAndroid21orAbove()) {
            // Because && binds tighter than ||, this path covers Oppo on 21+, and Vivo on 21+ only
            // when the activity is a SplashActivity.
            QMUIStatusBarHelper.translucent(activity, 0);
            SetOppoStatusBarLightMode(activity);
        }
    }


    /**
     * 设置浅色状态栏（0x10 为 ColorOS 的状态栏深色文字标志）
     */
    public static void SetOppoStatusBarLightMode(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // OR adds the flag and keeps every other visibility bit already set.
        vis |= 0x10;
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * 设置深色状态栏
     */
    public static void SetOppoStatusBarDarkMode(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // AND with the inverted mask clears only that flag and leaves the other bits unchanged.
        vis &= ~0x10;
        decorView.setSystemUiVisibility(vis);
    }
}
