/*
 * Integer codes that tag ad lifecycle events, from error and request through load, show, timeout,
 * click, reward playback and completion. It also holds two error codes numbered from 20 and a
 * separator string.
 */
package com.qb.adsdk.constant;

public class AdEvent {
    /**
     * 广告错误
     */
    public static final int ERROR = 0;
    /**
     * adm请求
     */
    public static final int REQ_AD = 1;
    /**
     * sdk加载广告
     */
    public static final int LOAD = 2;
    /**
     * sdk展示广告
     */
    public static final int SHOW = 3;
    /**
     * 广告time out
     */
    public static final int TIME_OUT = 4;
    /**
     * 测试点击
     */
    public static final int CLICK = 5;
    /**
     * 渠道商真实加载
     */
    public static final int LOAD_ACTUAL = 6;
    /**
     * 激励视频官方播放回调
     */
    public static final int REWARD_VIDEO_PLAY = 11;
    /**
     * 广告完成
     */
    public static final int COMPLETE = 12;

    /**
     * These are numbered apart from the lifecycle codes 0 to 12, so the two groups never share a
     * value.
     */
    public static final int ERR_TIME_INTERVAL = 20;

    public static final int ERR_IMPRESSION = 21;

    public static final String TIME_SEPARATOR = "**#**";
}
