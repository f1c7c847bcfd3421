/*
 * Callbacks that the response wrappers use to report ad events. In this code only adClick, adShown
 * and adVideoComplete are called, each with the vendor unit of the response.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;

import java.util.Map;

public interface IAdController {

    void nextLoadActual();

    boolean physicalTimeout();

    void reportAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int type, int errCode, String msg, long costMs);

    /**
     * Builds the same event data that reportAdEvent takes, but returns it instead of returning
     * nothing.
     */
    ReportDatas.ReportData<Map<String, Object>> createAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int type, int errCode, String msg, long costMs);

    void adLoaded(AdPolicyConfig.VendorUnitConfig vendorUnit);

    void adClick(AdPolicyConfig.VendorUnitConfig vendorUnit);

    void adShown(AdPolicyConfig.VendorUnitConfig vendorUnit);

    void adVideoComplete(AdPolicyConfig.VendorUnitConfig vendorUnit);
}
