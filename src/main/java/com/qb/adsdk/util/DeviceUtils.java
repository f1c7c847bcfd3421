/*
 * Reads the app's label through the package manager, turning a missing label or any failure into
 * null.
 */
package com.qb.adsdk.util;

import android.content.Context;

/**
 * 设备信息工具类
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The application's label, or null when it can't be read.
     */
    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
