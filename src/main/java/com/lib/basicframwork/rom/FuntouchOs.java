/*
 * Looks up a notch flag by reflection on a system class that some devices may lack, and gives the
 * notch size as 100 by 27 dp converted to pixels, in {width, height} order.
 */
package com.lib.basicframwork.rom;

import android.view.Window;

import com.lib.basicframwork.utils.SystemUtils;

import java.lang.reflect.Method;

public class FuntouchOs {

    public static boolean hasNotch(Window window) {
        boolean isNotch = false;
        // A missing class or method, or any failure in the reflective call, is printed and leaves
        // the answer false.
        try {
            Class c = Class.forName("android.util.FtFeature");
            Method get = c.getMethod("isFeatureSupport", int.class);
            isNotch = (Boolean) get.invoke(c, 0x00000020);//0x00000020:是否有刘海屏
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotch;
    }

    public static int[] getNotchSize(Window window) {

        int width = SystemUtils.dp2px(100.0F);

        int height = SystemUtils.dp2px(27.0F);

        return new int[]{width, height};
    }

}
