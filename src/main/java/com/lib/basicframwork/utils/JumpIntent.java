/*
 * Starts activities for callers. Overloads that take a Class build explicit intents; those that
 * take a String build implicit intents from an action, optionally with a data Uri. Overloads with
 * a requestCode call startActivityForResult and also copy the code into the REQUEST_CODE extra, so
 * the started activity can read it. Overloads with a finish flag call finish() on the source after
 * starting the target.
 */
package com.lib.basicframwork.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 跳转
 * 
 */

public class JumpIntent {

	/**
	 * Extra key under which the request code is copied into the intent.
	 */
	private final static String REQUEST_CODE = "REQUEST_CODE";

	/**
	 * 普通跳转
	 */
	public static void jump(Activity from, Class<?> to) {
		Intent intent = new Intent(from, to);
		from.startActivity(intent);
	}

	public static void jump(Activity from, Class<?> to, Bundle mbundle) {
		Intent intent = new Intent(from, to);
		intent.putExtras(mbundle);
		from.startActivity(intent);
	}

	/**
	 * 结束当前活动跳转
	 */
	public static void jump(Activity from, Class<?> to, boolean finish) {
		Intent intent = new Intent(from, to);
		from.startActivity(intent);
		if (finish) {
			from.finish();
		}
	}

	public static void jump(Activity from, Class<?> to, Bundle bundle, boolean finish) {
		Intent intent = new Intent(from, to);
		intent.putExtras(bundle);
		from.startActivity(intent);
		if (finish) {
			from.finish();
		}
	}

	/**
	 * 无所携带普通跳转回调
	 */
	public static void jump(Activity from, Class<?> to, int requestCode) {
		Intent intent = new Intent(from, to);
		// The same code goes into the extra and to startActivityForResult.
		intent.putExtra(REQUEST_CODE, requestCode);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转携带Bundle
	 */
	public static void jump(Activity from, Class<?> to, Bundle bundle, int requestCode) {
		Intent intent = new Intent(from, to);
		// A null bundle is allowed here: the intent then carries no extras, not even REQUEST_CODE.
		// A non-null bundle is changed in place, so the caller's bundle keeps the added key.
		if (bundle != null) {
			bundle.putInt(REQUEST_CODE, requestCode);
			intent.putExtras(bundle);
		}
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 携带Bundle跳转并结束当前活动
	 */
	public static void jump(Activity from, Class<?> to, boolean finish, Bundle bundle) {
		Intent intent = new Intent(from, to);
		// With a null bundle the intent carries no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		from.startActivity(intent);
		if (finish) {
			from.finish();
		}
	}

	/**
	 * 跳转并且当前活动结束
	 */
	public static void jump(Activity from, Class<?> to, boolean finish, int requestCode) {
		Intent intent = new Intent(from, to);
		intent.putExtra(REQUEST_CODE, requestCode);
		from.startActivityForResult(intent, requestCode);
		if (finish) {
			from.finish();
		}
	}

	/**
	 * 跳转并且携带bundle且當前活動結束，获取回调
	 */
	public static void jump(Activity from, Class<?> to, boolean finish, Bundle bundle, int requestCode) {
		Intent intent = new Intent(from, to);
		if (bundle != null) {
			bundle.putInt(REQUEST_CODE, requestCode);
			intent.putExtras(bundle);
		}
		from.startActivityForResult(intent, requestCode);
		if (finish) {
			from.finish();
		}
	}

	/**
	 * 无额外数据的标签ACTION跳转
	 */
	public static void jump(Activity from, String action) {
		// Implicit intent resolved by the system from the action; if no activity matches,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(action);
		from.startActivity(intent);
	}

	/**
	 * 携带Bundle的标签ACTION跳转
	 */
	public static void jump(Activity from, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		intent.putExtras(bundle);
		from.startActivity(intent);
	}

	/**
	 * 无额外数据的标签ACTION跳转(回调)
	 */
	public static void jump(Activity from, String action, int requestCode) {
		Intent intent = new Intent(action);
		intent.putExtra(REQUEST_CODE, requestCode);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 携带Bundle的标签ACTION跳转(回调)
	 */
	public static void jump(Activity from, String action, Bundle bundle, int requestCode) {
		Intent intent = new Intent(action);
		// Unlike the class-based overloads with a bundle and a requestCode, this one has no null
		// check on the bundle, and it writes REQUEST_CODE into the caller's bundle in place.
		bundle.putInt(REQUEST_CODE, requestCode);
		intent.putExtras(bundle);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 携带URI的标签ACTION跳转
	 */
	public static void jump(Activity from, String action, Uri uri) {
		// The Uri becomes the intent's data, which the system also uses when resolving the action.
		Intent intent = new Intent(action, uri);
		from.startActivity(intent);
	}

	/**
	 * 携带URI的标签ACTION跳转(回调)
	 */
	public static void jump(Activity from, String action, Uri uri, int requestCode) {
		Intent intent = new Intent(action, uri);
		intent.putExtra(REQUEST_CODE, requestCode);
		from.startActivityForResult(intent, requestCode);
	}

}
