/*
 * Splash form of AdController; it supplies only the ad type and the way a load listener is
 * wrapped.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.AdType;

/**
 * 开屏: the loaded ad reaches the caller inside AdSplashResponseWrapper.
 */
public class AdSplashController extends AdController<AdSplashResponse> {

    /**
     * Passes the caller's listener, the vendor unit, the timeout and the controller straight to
     * AdLoadWrapperListener.wrap, and the mapping function binds the wrapper to that same unit and
     * controller.
     */
    @Override
    public AdLoadListener<AdSplashResponse> createAdLoadWrapperListener(AdLoadListener<AdSplashResponse> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return AdLoadWrapperListener.wrap(adListener, vendorUnit, timeout, adController,
                response -> new AdSplashResponseWrapper(response, vendorUnit, adController));
    }

    @Override
    public String adType() {
        return AdType.SPLASH;
    }
}
