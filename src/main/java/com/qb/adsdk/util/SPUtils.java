/*
 * Reads and writes one named private SharedPreferences file on each call.
 */
package com.qb.adsdk.util;

import android.content.Context;

/**
 * SharedPreferences工具类
 */
public class SPUtils {
    private SPUtils() {
    }

    /**
     * The stored value, or defaultValue when the key is absent.
     */
    public static <T> Object get(String prefName, Context context, String key, T defaultValue) {
        // getAll gives the raw stored object whatever its type, so the caller casts the result; T
        // only types the default.
        Object value = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void setString(String prefName, Context context, String key, String value) {
        // apply saves in the background and does not wait for the write.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
