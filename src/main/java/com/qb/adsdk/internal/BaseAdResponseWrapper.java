/*
 * Holds the vendor unit and controller that every response wrapper and listener wrapper uses.
 * Subclasses read the protected fields directly when reporting events.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;

/**
 * SDK返回的响应包装器
 */
public class BaseAdResponseWrapper {

    protected AdPolicyConfig.VendorUnitConfig vendorUnit;

    protected IAdController adController;

    public BaseAdResponseWrapper(AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        this.vendorUnit = vendorUnit;
        this.adController = adController;
    }

    /**
     * Static, so it has no link to a response wrapper instance and must be given the vendor unit
     * and controller explicitly.
     */
    public static class BaseAdResponseWrapperListener {

        protected AdPolicyConfig.VendorUnitConfig vendorUnit;

        protected IAdController adController;

        public BaseAdResponseWrapperListener(AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            this.vendorUnit = vendorUnit;
            this.adController = adController;
        }
    }
}
