/*
 * Makes request ids from random UUIDs.
 */
package com.qb.adsdk.util;

import java.util.UUID;

/**
 * 标识生成工具类
 */
public class EncryptUtils {
    private EncryptUtils() {
    }

    /**
     * A new random id of 32 hex characters for each request.
     */
    public static String nextId() {
        // The UUID's 36-character text holds four hyphens, and removing them leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
