/*
 * Native express form of AdController; its loads yield a list, so the wrapping maps a whole batch
 * at once.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.constant.AdType;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流: each ad of the loaded batch reaches the caller inside AdNativeExpressResponseWrapper.
 */
public class AdNativeExpressController extends AdController<List<AdNativeExpressResponse>> {

    /**
     * The mapping builds a new list with one AdNativeExpressResponseWrapper per vendor response,
     * in the vendor's order, all bound to the same unit and controller; an empty batch gives an
     * empty list.
     */
    @Override
    public AdLoadListener<List<AdNativeExpressResponse>> createAdLoadWrapperListener(AdLoadListener<List<AdNativeExpressResponse>> adListener, AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return AdLoadWrapperListener.wrap(adListener, vendorUnit, timeout, adController, responses -> {
            List<AdNativeExpressResponse> wrapped = new ArrayList<>();
            for (AdNativeExpressResponse response : responses) {
                wrapped.add(new AdNativeExpressResponseWrapper(response, vendorUnit, adController));
            }
            return wrapped;
        });
    }

    @Override
    public String adType() {
        return AdType.NATIVE_EXPRESS;
    }
}
