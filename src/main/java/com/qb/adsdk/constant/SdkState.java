/*
 * Integer states for SDK setup, ordered from not started, through in progress, to done.
 */
package com.qb.adsdk.constant;

public class SdkState {
    /**
     * 未初始化
     */
    public static final int UNINIT = 0;
    /**
     * 初始化中
     */
    public static final int INITING = 1;
    /**
     * 已经初始化
     */
    public static final int INITED = 2;
}
