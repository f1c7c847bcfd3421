/*
 * Each call builds a fresh adapter around the IAdManager that AdSdkManager holds for the vendor,
 * so per-load state never carries over from one load to the next.
 */
package com.qb.adsdk.internal.adapter;

import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.constant.AdType;

/**
 * Picks the load adapter of an ad type over the vendor's initialised IAdManager.
 */
public class AdAdapterFactory {
    private AdAdapterFactory() {
    }

    /**
     * Null when the vendor was not initialised from the config, or the type is unknown.
     */
    public static AdLoadAdapter create(String vendor, String adType) {
        // Checked first, so a vendor that was never initialised gives null even for a known type.
        IAdManager adManager = AdSdkManager.getInstance().getAdManager(vendor);
        if (adManager == null) {
            return null;
        }
        // adType must not be null, because a switch on a null String throws NullPointerException;
        // the cases match the AdType strings exactly, including case.
        switch (adType) {
            case AdType.SPLASH:
                return new SplashLoadAdapter(adManager);
            case AdType.BANNER:
                return new BannerLoadAdapter(adManager);
            case AdType.NATIVE_EXPRESS:
                return new NativeExpressLoadAdapter(adManager);
            case AdType.INTERSTITIAL:
                return new InterstitialLoadAdapter(adManager);
            case AdType.REWARD_VIDEO:
                return new RewardVideoLoadAdapter(adManager);
            case AdType.FULL_VIDEO:
                return new FullVideoLoadAdapter(adManager);
            case AdType.DRAW_VIDEO:
                return new DrawVideoLoadAdapter(adManager);
            default:
                return null;
        }
    }
}
