/*
 * Reward video form of AdController; it supplies only the ad type and the way a load listener is
 * wrapped.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.constant.AdType;

/**
 * 激励视频: the loaded ad reaches the caller inside AdRewardVideoResponseWrapper.
 */
public class AdRewardVideoController extends AdController<AdRewarResponse> {

    /**
     * Passes the caller's listener, the vendor unit, the timeout and the controller straight to
     * AdLoadWrapperListener.wrap, and the mapping function binds the wrapper to that same unit and
     * controller.
     */
    @Override
    public AdLoadListener<AdRewarResponse> createAdLoadWrapperListener(AdLoadListener<AdRewarResponse> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return AdLoadWrapperListener.wrap(adListener, vendorUnit, timeout, adController,
                response -> new AdRewardVideoResponseWrapper(response, vendorUnit, adController));
    }

    @Override
    public String adType() {
        return AdType.REWARD_VIDEO;
    }
}
