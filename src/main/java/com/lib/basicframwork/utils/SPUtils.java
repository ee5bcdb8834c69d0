/*
 * Static helpers over named SharedPreferences opened in private mode, reopening the file through
 * the given context on each call. Writes use commit(), which stores synchronously and blocks the
 * caller until done. put() chooses the typed setter from the value's runtime class.
 */
package com.lib.basicframwork.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtils {


    public static void clear(Context context, String spName) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    //监测key是否存在
    public static boolean contains(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key);
    }

    //返回所有key的数值
    public static Map<String, ?> getAll(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll();
    }

    //返回boolean类型数据
    public static Boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        // Returns a boxed Boolean, but the stored value never comes back null because defValue is
        // a primitive.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    //返回float类型
    public static Float getFloat(Context context, String spName, String key, Float defValue) {
        // defValue is unboxed for the platform call, so a null default throws
        // NullPointerException; getLong behaves the same.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    //返回int类型
    public static int getInt(Context context, String spName, String key, int defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    //返回long型
    public static Long getLong(Context context, String spName, String key, Long defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    //获取键值
    public static String getString(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    //放入数据
    public static void put(SharedPreferences spf, String key, Object object) {

        // A null value is neither stored nor used to remove an existing key.
        if (object == null) return;

        SharedPreferences.Editor editor = spf.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString() and reads back only as a String; for
            // example, Double 1.5 becomes "1.5".
            editor.putString(key, object.toString());
        }

        // commit() writes synchronously; its success flag is ignored.
        editor.commit();
    }

    //删除对象
    public static void remove(SharedPreferences spf, String key) {
        spf.edit().remove(key).commit();
    }

    /**
     * Returns the same private-mode prefs the other methods open, for use with put() and remove().
     */
    public static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

}
