/*
 * AdAdapterFactory switches on these values, and each controller's adType returns one of them, so
 * any other string gets no load adapter.
 */
package com.qb.adsdk.constant;

/**
 * Ad types as the policy config names them.
 */
public class AdType {
    public static final String SPLASH = "splash";
    public static final String BANNER = "banner";
    public static final String NATIVE_EXPRESS = "native_express";
    public static final String INTERSTITIAL = "interstitial";
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FULL_VIDEO = "full_video";
    public static final String DRAW_VIDEO = "draw_video";
}
