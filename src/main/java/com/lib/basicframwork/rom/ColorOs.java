/*
 * Answers whether the device has a notch by asking the application's package manager for a vendor
 * system feature flag, and gives the notch size as a constant {width, height} pair.
 */
package com.lib.basicframwork.rom;

import android.content.pm.PackageManager;
import android.view.Window;

import com.lib.basicframwork.BaseApplication;

public class ColorOs {

    public static boolean hasNotch(Window window) {

        PackageManager packageManager = BaseApplication.getApplication().getPackageManager();

        final boolean isSupport = packageManager
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");

        return isSupport;
    }

    public static int[] getNotchSize(Window window) {

        int width = 324;

        int height = 80;

        return new int[]{width, height};
    }
}
