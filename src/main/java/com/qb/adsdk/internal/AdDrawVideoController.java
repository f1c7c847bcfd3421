/*
 * Draw video form of AdController; its loads yield a list, so the wrapping maps a whole batch at
 * once.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.constant.AdType;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw 视频: each ad of the loaded batch reaches the caller inside AdDrawVideoResponseWrapper.
 */
public class AdDrawVideoController extends AdController<List<AdDrawVideoResponse>> {

    /**
     * The mapping builds a new list with one AdDrawVideoResponseWrapper per vendor response, in
     * the vendor's order, all bound to the same unit and controller; an empty batch gives an empty
     * list.
     */
    @Override
    public AdLoadListener<List<AdDrawVideoResponse>> createAdLoadWrapperListener(AdLoadListener<List<AdDrawVideoResponse>> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return AdLoadWrapperListener.wrap(adListener, vendorUnit, timeout, adController, responses -> {
            List<AdDrawVideoResponse> wrapped = new ArrayList<>();
            for (AdDrawVideoResponse response : responses) {
                wrapped.add(new AdDrawVideoResponseWrapper(response, vendorUnit, adController));
            }
            return wrapped;
        });
    }

    @Override
    public String adType() {
        return AdType.DRAW_VIDEO;
    }
}
