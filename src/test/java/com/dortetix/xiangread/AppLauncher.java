package com.dortetix.xiangread;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not matched by Surefire's default includes, so plain `mvn test` skips it):
 *   mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 *       [-Dlaunch.activity=com.dortetix.xiangread.X] [-Dlaunch.extras=key=value,key=value] [-Dlaunch.png=out.png]
 * Starts the server stand-in and the app from its launcher intent (or the named activity), prints the view tree and
 * writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "");
        Activity activity;
        if (name.isEmpty()) {
            activity = AppRun.main();
        } else {
            Intent intent = new Intent();
            for (String pair : System.getProperty("launch.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            activity = AppRun.open(AppRun.activityClass(intent.setClassName("com.dortetix.xiangread", name)), intent);
        }
        AppRun.idle(2000);
        File png = Screens.capture(activity, new File(System.getProperty("launch.png", "target/screenshots/launch.png")));
        System.out.println("launched " + activity.getApplication().getClass().getName() + " / " + activity.getClass().getName());
        Screens.dump(activity.getWindow().getDecorView(), "");
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
