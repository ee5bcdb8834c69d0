/*
 * Null-tolerant accessors over org.json objects and arrays. Each getter first runs a check
 * overload and only then calls the matching opt method; otherwise it returns a fixed fallback of
 * 0, empty string, false, null or a supplied default. The parsing factories print the exception
 * and return null on bad input. The object put ignores a null target or empty key, and the array
 * put ignores a null array.
 */
package com.dortetix.xiangread.newutil;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Passes when has() is true, which includes keys mapped to JSON null.
     */
    private static boolean check(JSONObject object, String key) {
        if (object == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return object.has(key);
    }

    private static boolean check(JSONArray array, int index) {
        // Valid indices are 0 through length()-1; for a 3-element array, -1 and 3 both fail and
        // the getter returns its fallback.
        if (array == null || index < 0) {
            return false;
        }
        if (index >= array.length()) {
            return false;
        }
        return true;
    }

    public static JSONObject newJSONObject() {
        return new JSONObject();
    }

    public static JSONObject newJSONObject(String json) {
        // Any parsing exception is printed and turned into a null result, so callers must
        // null-check what comes back.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
        return null;
    }

    public static JSONArray newJSONArray() {
        return new JSONArray();
    }

    public static JSONArray newJSONArray(String json) {

        try {
            return new JSONArray(json);
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
        return null;
    }

    /**
     * 获取int型数据，如果不存在返回0
     */
    public static int getInt(JSONObject JSONObject, String key) {
        int ret = 0;
        if (check(JSONObject, key)) {
            ret = JSONObject.optInt(key);
        }
        return ret;
    }

    /**
     * 获取int型数据，如果不存在返回defVal
     */
    public static int getInt(JSONObject JSONObject, String key, int defVal) {
        int ret = defVal;
        if (check(JSONObject, key)) {
            // defVal applies only when the key is absent; a present key whose value is not numeric
            // still gets optInt's own 0, so {"n":"abc"} with defVal 5 gives 0.
            ret = JSONObject.optInt(key);
        }
        return ret;
    }

    /**
     * 获取double型数据，如果不存在返回0
     */
    public static double getDouble(JSONObject JSONObject, String key) {
        double ret = 0;
        if (check(JSONObject, key)) {
            // optDouble falls back to NaN when the key exists but its value is not numeric, so 0
            // is returned only for a missing key or a null object.
            ret = JSONObject.optDouble(key);
        }
        return ret;
    }


    /**
     * 获取字符串型数据，如果不存在返回空字符串
     */
    public static String getString(JSONObject JSONObject, String key) {
        String ret = "";
        if (check(JSONObject, key)) {
            ret = JSONObject.optString(key);
        }
        return ret;
    }

    /**
     * 获取boolean型数据，如果不存在返回false
     */
    public static boolean getBoolean(JSONObject JSONObject, String key) {
        boolean ret = false;
        if (check(JSONObject, key)) {
            ret = JSONObject.optBoolean(key);
        }
        return ret;
    }

    /**
     * 获取某对象，如果不存在返回空null
     */
    public static Object get(JSONObject JSONObject, String key) {
        Object ret = null;
        if (check(JSONObject, key)) {
            ret = JSONObject.opt(key);
        }
        return ret;
    }

    /**
     * 获取JSONObject型数据，如果不存在返回null
     */
    public static JSONObject getJSONObject(JSONObject JSONObject, String key) {
        JSONObject ret = null;
        if (check(JSONObject, key)) {
            ret = JSONObject.optJSONObject(key);
        }
        return ret;
    }

    /**
     * 获取JSONArray数据，如果不存在返回null
     */
    public static JSONArray getJSONArray(JSONObject JSONObject, String key) {
        JSONArray ret = null;
        if (check(JSONObject, key)) {
            ret = JSONObject.optJSONArray(key);
        }
        return ret;
    }

    /**
     * 获取String型数据，如果不存在或越界则返回空字符串
     */
    public static String getString(JSONArray JSONArray, int pos) {
        String ret = "";
        if (check(JSONArray, pos)) {
            ret = JSONArray.optString(pos, "");
        }
        return ret;
    }

    /**
     * 获取int型数据，如果不存在或越界则返回0
     */
    public static int getInt(JSONArray JSONArray, int pos) {
        int ret = 0;
        if (check(JSONArray, pos)) {
            ret = JSONArray.optInt(pos, 0);
        }
        return ret;
    }


    /**
     * 获取JSONObject型数据，如果不存在或越界则返回null
     */
    public static JSONObject getJSONObject(JSONArray JSONArray, int pos) {
        JSONObject ret = null;
        if (check(JSONArray, pos)) {
            ret = JSONArray.optJSONObject(pos);
        }
        return ret;
    }


    public static void put(JSONObject jsonObject, String key, Object obj) {
        try {
            // A JSONException, such as one for a NaN or infinite number, is caught and printed; on
            // Android a null obj removes any existing mapping for key.
            if (jsonObject != null && !TextUtils.isEmpty(key)) {
                jsonObject.put(key, obj);
            }
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
    }


    public static void put(JSONArray jsonArray, Object obj) {
        if (jsonArray != null) {
            jsonArray.put(obj);
        }
    }
}
