/*
 * Holds the ad policy config that AdSdkManager installs after fetching it, and answers
 * per-position lookups by scanning its units.
 */
package com.qb.adsdk;

import com.qb.adsdk.bean.AdPolicyConfig;

import java.util.List;

/**
 * Answers lookups on the ad policy once it is loaded; before that every position is unknown.
 */
public class AdPolicyManager {

    private AdPolicyConfig config;

    void setConfig(AdPolicyConfig config) {
        this.config = config;
    }

    AdPolicyConfig getConfig() {
        return config;
    }

    /**
     * Scans linearly for the unit whose id equals adId. Returns null before a config is set or
     * when no unit matches.
     */
    public AdPolicyConfig.UnitConfig getUnitConfig(String adId) {
        if (config != null) {
            for (AdPolicyConfig.UnitConfig unit : config.getUnits()) {
                if (unit.getId().equals(adId)) {
                    return unit;
                }
            }
        }
        return null;
    }

    /**
     * Null when the position has no vendor unit.
     */
    public List<AdPolicyConfig.VendorUnitConfig> getVendorUnits(String adId) {
        AdPolicyConfig.UnitConfig unit = getUnitConfig(adId);
        // An empty vendor unit list is also returned as null, so callers only have one case to
        // test.
        return unit == null || unit.getVendorUnits().isEmpty() ? null : unit.getVendorUnits();
    }

    public long getLoadTimeout(String physicalId) {
        // Both timeout getters require the id to name a configured unit.
        return getUnitConfig(physicalId).getLoadTimeout();
    }

    public long getUnitLoadTimeout(String physicalId) {
        return getUnitConfig(physicalId).getUnitLoadTimeout();
    }
}
