/*
 * Maps two ad vendors to the short string keys that tell them apart.
 */
package com.qb.adsdk.constant;

public class AdVendor {
    /**
     * 穿山甲
     */
    public static final String TT = "csj";
    /**
     * 广点通
     */
    public static final String GDT = "ylh";
}
