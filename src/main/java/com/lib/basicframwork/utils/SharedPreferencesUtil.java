/*
 * Static helpers over the application's private SharedPreferences, each in two forms: one takes a
 * file name resolved through getSharedPreferences, the other an already opened instance. Missing
 * keys read as 0, false or "" instead of null, so has() is the way to tell absence apart. Writes
 * use apply(), which updates memory at once and saves to disk in the background. clone() copies
 * entries of the five basic types from one store into another.
 */
package com.lib.basicframwork.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.basicframwork.BaseApplication;

import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * Uses the application context, so callers need no Context; name is the prefs file name.
     */
    public static SharedPreferences getSharedPreferences(String name) {
        return BaseApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String sp_name, String key) {
        return getInt(getSharedPreferences(sp_name), key);
    }

    public static int getInt(SharedPreferences sp, String name) {
        return sp.getInt(name, 0);
    }

    public static boolean getBoolean(String sp_name, String key) {
        return getBoolean(getSharedPreferences(sp_name), key);
    }

    public static boolean getBoolean(SharedPreferences sp, String name) {
        return sp.getBoolean(name, false);
    }

    public static boolean getBoolean(SharedPreferences sp, String name, boolean defaultValue) {
        return sp.getBoolean(name, defaultValue);
    }

    public static String getString(String sp_name, String key) {
        return getString(getSharedPreferences(sp_name), key);
    }

    public static String getString(SharedPreferences sp, String name) {
        // An absent key and a stored empty string both return "".
        return sp.getString(name, "");
    }

    public static float getFloat(String sp_name, String key) { return getFloat(getSharedPreferences(sp_name), key); }

    public static float getFloat(SharedPreferences sp, String name) { return sp.getFloat(name, 0); }

    public static long getLong(String sp_name, String key) { return getLong(getSharedPreferences(sp_name), key); }

    public static long getLong(SharedPreferences sp, String name) { return sp.getLong(name, 0); }


    public static void clear(String sp_name) { clear(getSharedPreferences(sp_name)); }

    /**
     * apply() returns before the disk write finishes; reads from the same instance already see the
     * change.
     */
    public static void clear(SharedPreferences sp) { sp.edit().clear().apply(); }

    public static void remove(String sp_name, String name) { remove(getSharedPreferences(sp_name), name); }

    public static void remove(SharedPreferences sp, String name) { sp.edit().remove(name).apply(); }


    public static void putInt(String sp_name, String name, int value) { putInt(getSharedPreferences(sp_name), name, value); }

    public static void putInt(SharedPreferences sp, String name, int value) { sp.edit().putInt(name, value).apply(); }

    public static void putString(String sp_name, String name, String value) {
        putString(getSharedPreferences(sp_name), name, value);
    }

    public static void putString(SharedPreferences sp, String name, String value) { sp.edit().putString(name, value).apply(); }


    public static void putBoolean(SharedPreferences sp, String name, boolean value) { sp.edit().putBoolean(name, value).apply(); }

    public static void putFloat(String sp_name, String name, float value) {
        putFloat(getSharedPreferences(sp_name), name, value);
    }

    public static void putFloat(SharedPreferences sp, String name, float value) { sp.edit().putFloat(name, value).apply(); }

    public static void putLong(String sp_name, String name, long value) { putLong(getSharedPreferences(sp_name), name, value); }

    public static void putLong(SharedPreferences sp, String name, long value) { sp.edit().putLong(name, value).apply(); }

    public static void putBoolean(String sp_name, String name, boolean value) {
        // Edits directly instead of delegating, with the same effect as the SharedPreferences
        // overload.
        getSharedPreferences(sp_name).edit().putBoolean(name, value).apply();
    }

    /**
     * SharedPreferences 克隆
     */
    public static void clone(SharedPreferences src, SharedPreferences dest) {
        // Keys in dest that src lacks are kept, and matching keys are overwritten. Set<String>
        // values match no branch and are not copied.
        Map<String, ?> map = src.getAll();
        for (String key : map.keySet()) {
            Object object = map.get(key);
            if (object instanceof Integer) {
                // Each copied entry is its own edit and apply, so a map of n entries makes n
                // separate writes.
                putInt(dest, key, (int) object);
            } else if (object instanceof Boolean) {
                putBoolean(dest, key, (boolean) object);
            } else if (object instanceof String) {
                putString(dest, key, (String) object);
            } else if (object instanceof Float) {
                putFloat(dest, key, (float) object);
            } else if (object instanceof Long) {
                putLong(dest, key, (long) object);
            }
        }
    }

    /**
     * 是否存在该变量
     */
    public static boolean has(SharedPreferences sp, String name) { return sp.contains(name); }
}
