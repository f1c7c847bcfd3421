/*
 * Interstitial form of AdController; it supplies only the ad type and the way a load listener is
 * wrapped.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.constant.AdType;

/**
 * 插屏: the loaded ad reaches the caller inside AdInterstitialResponseWrapper.
 */
public class AdInterstitialController extends AdController<AdInterstitialResponse> {

    /**
     * Passes the caller's listener, the vendor unit, the timeout and the controller straight to
     * AdLoadWrapperListener.wrap, and the mapping function binds the wrapper to that same unit and
     * controller.
     */
    @Override
    public AdLoadListener<AdInterstitialResponse> createAdLoadWrapperListener(AdLoadListener<AdInterstitialResponse> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return AdLoadWrapperListener.wrap(adListener, vendorUnit, timeout, adController,
                response -> new AdInterstitialResponseWrapper(response, vendorUnit, adController));
    }

    @Override
    public String adType() {
        return AdType.INTERSTITIAL;
    }
}
