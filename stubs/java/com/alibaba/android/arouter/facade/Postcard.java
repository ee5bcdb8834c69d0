// Stand-in for ARouter's com.alibaba.android.arouter.facade.Postcard (see the ARouter stand-in).
// A path "/group/Name" leads to the app's manifest activity whose class name ends with ".group.Name"
// (for example "/loginfolder/UserLoginActivity" to ...usercenter.loginfolder.UserLoginActivity).
package com.alibaba.android.arouter.facade;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class Postcard {

    private static final String TAG = "ARouter";

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /** Starts the activity for the path from the application context; returns null, as for an activity. */
    public Object navigation() {
        Application app = currentApplication();
        if (app == null || path == null || !path.startsWith("/")) {
            Log.w(TAG, "cannot navigate to " + path);
            return null;
        }
        String suffix = "." + path.substring(1).replace('/', '.');
        ActivityInfo[] activities = null;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            activities = info.activities;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        if (activities != null) {
            for (ActivityInfo activity : activities) {
                if (activity.name.endsWith(suffix)) {
                    Intent intent = new Intent();
                    intent.setClassName(app, activity.name);
                    intent.putExtras(extras);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                    return null;
                }
            }
        }
        Log.w(TAG, "no route for " + path);
        return null;
    }

    /** The running application, which the real router gets from its init call. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }
}
