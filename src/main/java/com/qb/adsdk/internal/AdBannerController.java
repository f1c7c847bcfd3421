/*
 * Banner form of AdController; it supplies only the ad type and the way a load listener is
 * wrapped.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.constant.AdType;

/**
 * 横幅: the loaded ad reaches the caller inside AdBannerResponseWrapper.
 */
public class AdBannerController extends AdController<AdBannerResponse> {

    /**
     * Passes the caller's listener, the vendor unit, the timeout and the controller straight to
     * AdLoadWrapperListener.wrap, and the mapping function binds each wrapper to that same unit
     * and controller.
     */
    @Override
    public AdLoadListener<AdBannerResponse> createAdLoadWrapperListener(AdLoadListener<AdBannerResponse> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return AdLoadWrapperListener.wrap(adListener, vendorUnit, timeout, adController,
                response -> new AdBannerResponseWrapper(response, vendorUnit, adController));
    }

    @Override
    public String adType() {
        return AdType.BANNER;
    }
}
