/*
 * Static helpers with no shared state. They convert units using the display metrics, read screen
 * and system bar sizes from resources, and switch system UI flags on a window. They also format
 * times and large counts in Chinese, and start or stop an endless spinning animation. The
 * overloads without a Context use BaseApplication.getApplication().
 */
package com.lib.basicframwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lib.basicframwork.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 系统相关的工具：尺寸换算、屏幕、状态栏/导航栏、时间格式化、加载动画。
 */
public class SystemUtils {

    /**
     * 当前时间（秒）
     */
    public static int currentTimeSeconds() {
        // Seconds since the epoch, truncated to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    // -------------------------------------------------------------------------------------------------
    // -- 尺寸换算
    // -------------------------------------------------------------------------------------------------

    /**
     * dip转为PX，按应用的屏幕密度
     */
    public static int dp2px(float dpValue) {
        // Uses the application context, so the density is the app's, not that of a given activity.
        return dp2px(BaseApplication.getApplication(), dpValue);
    }

    /**
     * dip转为PX。+0.5f rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转为DIP
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp转为PX（随系统字体大小缩放）
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity also includes the user's font-size setting, so the same sp gives more px
        // with larger system text.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * px转为SP（随系统字体大小缩放）
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    // -------------------------------------------------------------------------------------------------
    // -- 屏幕
    // -------------------------------------------------------------------------------------------------

    /**
     * 屏幕宽度（px），按应用的资源
     */
    public static int getScreenWidth() {
        return getScreenWidth(BaseApplication.getApplication());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width follows the current orientation of the resources.
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（px），不含导航栏
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 状态栏高度（px），取系统的 status_bar_height，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the system has no such dimen, hence the 0 fallback.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 背景透明度：dims the activity's window while a popup is open (1.0f restores it). A context
     * that is not an activity is left alone.
     */
    public static void setAlpha(Context context, float bgAlpha) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0 is fully transparent and 1.0f fully opaque; the value applies to the whole window.
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    // -------------------------------------------------------------------------------------------------
    // -- 状态栏、导航栏
    // -------------------------------------------------------------------------------------------------

    /**
     * 透明状态栏：the layout reaches under the status bar, which is drawn transparent.
     */
    public static void translucentStatuBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared first, because on Lollipop and later it would draw
            // the system's own tinted overlay instead of the colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE
            // keeps the insets fixed when bars show or hide; existing flags are kept by OR-ing.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor has effect only while the window draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the bar cannot be coloured, so only the translucent flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 是否有虚拟导航栏，按系统的 config_showNavigationBar
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // This reads the framework default; it does not reflect a navigation bar turned on or off
        // later.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            return res.getBoolean(resourceId);
        }
        return false;
    }

    /**
     * 隐藏虚拟按键；a swipe from the edge shows them for a moment.
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY keeps the navigation hidden after a swipe brings it back briefly; other
        // flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 显示/隐藏状态栏和导航栏（阅读页全屏）。Hidden bars come back for a moment on a swipe from the edge.
     */
    public static void setSystemUIVisible(Window window, boolean visible) {
        View decorView = window.getDecorView();
        // The LAYOUT flags are always set, so the content layout stays the same size whether the
        // bars are shown or hidden.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!visible) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // All visibility flags are replaced, not merged, so any flag set elsewhere on this decor
        // view is cleared.
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 显示/隐藏导航栏，其他标志不变
     */
    public static void setNavigationBarVisible(Window window, boolean visible) {
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (visible) {
            // Only these two bits are cleared or set; every other visibility flag is kept.
            vis &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            vis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * 显示/隐藏状态栏，其他标志不变
     */
    public static void setStatusBarVisible(Window window, boolean visible) {
        if (visible) {
            // This uses the window flag rather than the view visibility flags that the methods
            // above use.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // -------------------------------------------------------------------------------------------------
    // -- 时间、数字格式化
    // -------------------------------------------------------------------------------------------------

    /**
     * 当前日期，按给定格式，如 "yyyy-MM-dd"
     */
    public static String getDate(String format) {
        // A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 时间戳（秒）转为日期。A null or empty format gives "yyyy-MM-dd HH:mm".
     */
    public static String timeStamp2Date(int seconds, String format) {
        if (format == null || format.length() == 0) {
            format = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // 1000L keeps the product in long.
        return sdf.format(new Date(seconds * 1000L));
    }

    /**
     * 时间戳（秒）转为距今的说法：刚刚、N分钟前、N小时前、N天前，一个月以上为日期 yyyy-MM-dd。
     * A time in the future counts as "刚刚".
     */
    public static String transferSeconds(int seconds) {
        // Elapsed seconds; a future time makes this negative and falls into "刚刚".
        int second = currentTimeSeconds() - seconds;
        if (second < 60) {
            return "刚刚";
        }
        // Example: 7300 seconds gives 121 minutes, then 2 hours, so "2小时前".
        int minute = second / 60;
        if (minute < 60) {
            return minute + "分钟前";
        }
        int hour = minute / 60;
        if (hour < 24) {
            return hour + "小时前";
        }
        int day = hour / 24;
        if (day < 30) {
            return day + "天前";
        }
        // 30 or more whole days is shown as a date.
        return timeStamp2Date(seconds, "yyyy-MM-dd");
    }

    /**
     * 数字缩写：小于一万原样显示，否则保留一位小数，如 12345 -> "1.2万"，123456789 -> "1.2亿"。
     */
    public static String transferNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        if (num < 100000000) {
            // Example: 12345 / 10000.0 = 1.2345, shown with one decimal as "1.2万". The decimal
            // separator follows the default locale.
            return String.format(Locale.getDefault(), "%.1f万", num / 10000.0);
        }
        // Anything of 100000000 or more is shown in 亿.
        return String.format(Locale.getDefault(), "%.1f亿", num / 100000000.0);
    }

    // -------------------------------------------------------------------------------------------------
    // -- 加载动画
    // -------------------------------------------------------------------------------------------------

    /**
     * 加载中图片开始旋转（一圈一秒，一直转到 stopLoadAnim）
     */
    public static void startLoadAnim(ImageView imageView) {
        // The rotation pivot is the centre of the view itself (0.5, 0.5).
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        // With INFINITE repeats the animation runs until clearAnimation is called.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(anim);
    }

    /**
     * 加载中图片停止旋转
     */
    public static void stopLoadAnim(ImageView imageView) {
        // clearAnimation stops the rotation and removes it from the view.
        imageView.clearAnimation();
    }
}
