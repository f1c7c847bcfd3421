/*
 * Holds one static check made before views go into an activity; null, finishing and destroyed
 * activities all fail it.
 */
package com.qb.adsdk.util;

import android.app.Activity;

/**
 * Activity工具类
 */
public class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * An activity can still take views while it is neither finishing nor destroyed.
     */
    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
