/*
 * Declares the contract each ad vendor adapter implements: set it up with init, then request one
 * of seven ad formats through its load method. Every load method takes the unit config, a
 * boolean[] timeoutFlag and a listener interface specific to that format. Formats that hand back a
 * single ad report events without an id. Native express and draw video can return several wrappers
 * from one request, so their later events name the wrapper by id.
 */
package com.qb.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.AdSdkManager;

import java.util.List;

/**
 * 广告SDK管理器
 */

public interface IAdManager {

    /**
     * Takes the vendor's settings from the policy config, along with flags for multi-process
     * support and debug mode.
     */
    void init(Context context, AdPolicyConfig.VendorConfig vendorConfig, boolean supportMultipleProcess, boolean isDebug);

    /**
     * 开屏广告
     */
    void loadSplashAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig,
                      ViewGroup container, int timeout, boolean[] timeoutFlag, SplashAdListener listener);

    /**
     * A splash request yields one ad, so no callback carries an id; onAdClick takes optional extra
     * arguments whose meaning is left to each adapter.
     */
    interface SplashAdListener {
        void onAdLoad();
        void onAdShow();
        void onAdClick(Object... ext);
        void onAdDismiss();
        void onError(int code, String msg);
    }

    /**
     * 信息流
     */
    void loadNativeExpressAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig,
                             float width, int count, boolean[] timeoutFlag, NativeExpressAdListener listener);

    /**
     * Events after onAdLoad carry an id because one request for count ads can deliver several
     * wrappers at once.
     */
    interface NativeExpressAdListener {
        /**
         * Receives every wrapper produced by one request, which can be up to the requested count.
         */
        void onAdLoad(List<AdSdkManager.NativeExpressAdWrapper>ext);

        void onAdShow(String id);

        void onAdClick(String id, Object... ext);

        void onAdClose(String id);

        void onError(String id, int code, String msg);
    }

    /**
     * 横幅
     */
    void loadBannerAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig,
                      ViewGroup bannerContainer, float width, float height,
                      boolean[] timeoutFlag, BannerAdListener listener);

    interface BannerAdListener {
        /**
         * Banner loads are the only single-ad format whose onAdLoad hands back a wrapper object.
         */
        void onAdLoad(AdSdkManager.BannerAdWrapper wrapper);

        void onAdShow();

        void onAdClick(Object... ext);

        void onAdClose();

        void onError(int code, String msg);
    }

    /**
     * 插屏
     */
    void loadInterstitialAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig,
                            float width, boolean[] timeoutFlag,
                            InterstitialAdListener listener);

    interface InterstitialAdListener {
        void onAdLoad();

        void onAdShow();

        void onAdClick(Object... ext);

        void onAdClose();

        void onError(int code, String msg);

    }

    /**
     * 激励
     */
    void loadRewardVideoAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig, boolean showWhenCached, boolean[] timeoutFlag, RewardVideoAdListener listener);

    /**
     * Unlike FullVideoAdListener, this adds onReward and has no onSkip; onVideoCached is separate
     * from onAdLoad, matching the showWhenCached flag on the load call.
     */
    interface RewardVideoAdListener {
        void onAdLoad();

        void onVideoCached();

        void onAdShow();

        void onReward();

        void onVideoComplete(Object... ext);

        void onAdClick();

        void onAdClose();

        void onError(int code, String msg);
    }

    /**
     * 全屏视频
     */
    void loadFullVideoAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig, boolean showWhenCached, boolean[] timeoutFlag, FullVideoAdListener listener);

    /**
     * Shares its callbacks with the reward listener except that onReward is replaced by onSkip.
     */
    interface FullVideoAdListener {
        void onAdLoad();

        void onVideoCached();

        void onAdShow();

        void onVideoComplete(Object... ext);

        void onAdClick();

        void onAdClose();

        void onError(int code, String msg);

        void onSkip();
    }

    /**
     * Draw 视频
     */
    void loadDrawVideoAd(Activity activity, AdPolicyConfig.VendorUnitConfig adUnitConfig,
                         int count, boolean[] timeoutFlag, DrawVideoAdListener listener);

    /**
     * Like NativeExpressAdListener, every event after onAdLoad names its wrapper by id, and this
     * one adds video start, pause, resume and complete events.
     */
    interface DrawVideoAdListener {
        void onAdLoad(List<AdSdkManager.DrawVideoAdWrapper>ext);

        void onAdShow(String id);

        void onAdClick(String id);

        void onVideoStart(String id);

        void onVideoComplete(String id, Object... ext);

        void onVideoPause(String id);

        void onVideoResume(String id);

        void onError(String id, int code, String msg);
    }
}
