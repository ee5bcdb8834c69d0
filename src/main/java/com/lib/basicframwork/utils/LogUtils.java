/*
 * Debug-gated wrappers over android.util.Log and ToastUtil; isDebug starts false, so nothing
 * prints until on(true) is called.
 */
package com.lib.basicframwork.utils;

import android.content.Context;
import android.util.Log;

/**
 * log类
 * 
 */
public class LogUtils {

	private static boolean isDebug;

	/**
	 * The state line is logged either way, even when logging is turned off.
	 */
	public static void on(boolean is) {
		isDebug = is;
		if (is) {
			Log.e("x5_log", "------------- 日志打印已开启 -------------");
		} else {
			Log.e("x5_log", "------------- 日志打印已关闭 -------------");
		}
	}

	public static boolean isDebug() {
		return isDebug;
	}

	public static void e(String TAG, String object) {
		if (isDebug) {
			Log.e(TAG, object);
		}
	}

	public static void i(String TAG, String object) {
		if (isDebug) {
			Log.i(TAG, object);
		}
	}

	public static void toast(Context ctx, String msg) {
		if (isDebug) {
			ToastUtil.showToast(msg);
		}
	}

	/**
	 * The one-argument forms use the fixed tag x5_log.
	 */
	public static void e(String object) {
		if (isDebug) {
			Log.e("x5_log", object);
		}
	}

	public static void i(String object) {
		if (isDebug) {
			Log.i("x5_log", object);
		}
	}
}
