/*
 * Reads the package name, distribution channel and version once, in a static initializer, and
 * serves them through getters. The initializer runs on first use of the class, so
 * BaseApplication.getApplication() must already return the application by then.
 */
package com.lib.basicframwork.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.R;
import com.meituan.android.walle.WalleChannelReader;

public class ManifestUtils {

	private static String applicationId;
	private static String appKeyUM = "";
	private static String channelName = "";
	private static String versionName = "";
	private static int    versionCode;

	static {
		BaseApplication application = BaseApplication.getApplication();
		PackageManager packageManager=application.getPackageManager();
		applicationId = application.getPackageName();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(applicationId,PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			appKeyUM = "YOUR_UMENG_APP_KEY";
			// The channel comes from the channel key in the APK via WalleChannelReader; when that
			// is null, the manifest meta-data value is used, and String.valueOf turns a missing
			// entry into the text "null".
			channelName=WalleChannelReader.get(BaseApplication.getApplication(),"channel");
			if (channelName == null) {
				channelName = String.valueOf(metaData.get("UMENG_CHANNEL"));
			}
			PackageInfo packageInfo = packageManager.getPackageInfo(applicationId, 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        }

	}

	public static String getApplicationId() {
		return applicationId;
	}

	public static String getChannelName() {
		return channelName;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * Read from resources on each call, not cached.
	 */
	public static final String getApiVersion() {
		return BaseApplication.getApplication().getString(R.string.API_VERSION);
	}

	public static final int getDeviceType() {
		return 3;
	}

	public static String getAppKeyUM() {
		return appKeyUM;
	}
}
