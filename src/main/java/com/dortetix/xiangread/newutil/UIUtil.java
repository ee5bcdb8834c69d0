/*
 * Converts between dp, sp and pixels using the application's display metrics. dp uses density,
 * while sp uses scaledDensity, which also reflects the user's font size setting.
 */
package com.dortetix.xiangread.newutil;

import com.dortetix.xiangread.X5Read;

public class UIUtil {

    /**
     * dip转为PX
     */
    public static int dp2px(float dipValue) {
        float fontScale = X5Read.getApplication().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest; e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * fontScale + 0.5f);
    }

    /**
     * px转为DIP
     */
    public static int px2dp(float pxValue) {
        float scale = X5Read.getApplication().getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转为SP（随系统字体大小缩放）
     */
    public static int px2sp(float pxValue) {
        float fontScale = X5Read.getApplication().getResources()
                .getDisplayMetrics().scaledDensity;
        // The same rounding applies in the reverse direction; e.g. 42px at scaledDensity 3.0 gives
        // 14 + 0.5, truncated to 14 sp.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp转为PX（随系统字体大小缩放）
     */
    public static int sp2px(float spValue) {
        float fontScale = X5Read.getApplication().getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
