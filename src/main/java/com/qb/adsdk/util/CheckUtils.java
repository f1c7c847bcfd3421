/*
 * Static argument checks that throw on failure; the private constructor prevents instances.
 */
package com.qb.adsdk.util;

/**
 * 检查工具类
 */
public class CheckUtils {
    private CheckUtils() {
    }

    /**
     * 断言
     */
    public static void asserts(boolean flag, String msg) {
        if (!flag) {
            // AssertionError is an Error, so catch blocks for Exception do not catch it.
            throw new AssertionError(msg);
        }
    }

    /**
     * 不能为空
     */
    public static <T> T notNull(T obj, String msg) {
        if (obj == null) {
            throw new IllegalArgumentException(msg + " should not be null!");
        }
        // Returning the argument lets callers check and assign in one expression.
        return obj;
    }
}
