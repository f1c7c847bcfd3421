/*
 * Endpoint paths that are relative to a host. Most sit under one service prefix, event upload sits
 * under a second prefix, and the reward report has no prefix.
 */
package com.qb.adsdk.constant;

public class ApiPath {
    private static final String SERVICE_NAME = "adsdk";
    private static final String SERVICE_UP_NAME = "sdkdata";
    /**
     * 获取广告控制配置接口
     */
    public static final String API_GET_AD_CONFIG_PATH = "/" + SERVICE_NAME + "/api/control/ads";
    /**
     * 崩溃上报
     */
    public static final String API_UP_CRASH_PATH = "/" + SERVICE_NAME + "/api/crash/post";

    /**
     * 事件上报
     */
    public static final String API_UP_DATA_PATH = "/" + SERVICE_UP_NAME + "/api/event/up";
    /**
     * 广告点击数据上报
     */
    public static final String API_UP_CLICK_DATA_REPORT_PATH = "/" + SERVICE_NAME + "/api/data/up/ad";

    public static final String API_UP_REWARD_PATH = "/open/report";
}
