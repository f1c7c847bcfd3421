/*
 * Turns the backend's policy JSON into plain objects. parse reads the global switch, then every
 * vendor entry, then every unit with its vendor units, and keeps the array order of each. Nothing
 * can be changed after parsing except the per-load ad type and request id on VendorUnitConfig, so
 * a new policy means parsing a new config. The getters hand out the internal lists themselves, so
 * anything a caller adds or removes changes this config.
 */
package com.qb.adsdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad policy from the ad backend: the global switch, the vendors to initialise, and each
 * physical position with its vendor units in waterfall order.
 */
public class AdPolicyConfig {

    /**
     * Read from the top-level enabled key; parse gives it no default.
     */
    private boolean enabled;
    private List<VendorConfig> vendors = new ArrayList<>();
    private List<UnitConfig> units = new ArrayList<>();

    /**
     * Required keys are read with get calls, so a missing or mistyped enabled, vendors, units, id,
     * type, loadTimeout, unitLoadTimeout, vendorUnits, vendor, unionAppId or unitId throws
     * JSONException and no partial config is returned. Optional keys fall back instead: appName,
     * reqInterval and maxImpression become the empty string, and cycle becomes -1.
     */
    public static AdPolicyConfig parse(JSONObject json) throws JSONException {
        AdPolicyConfig config = new AdPolicyConfig();
        config.enabled = json.getBoolean("enabled");
        JSONArray vendors = json.getJSONArray("vendors");
        for (int i = 0; i < vendors.length(); i++) {
            JSONObject jo = vendors.getJSONObject(i);
            VendorConfig vendor = new VendorConfig();
            vendor.vendor = jo.getString("vendor");
            vendor.unionAppId = jo.getString("unionAppId");
            vendor.appName = jo.optString("appName");
            config.vendors.add(vendor);
        }
        // Units are read only after every vendor, so a bad vendor entry stops the parse before any
        // unit is looked at.
        JSONArray units = json.getJSONArray("units");
        for (int i = 0; i < units.length(); i++) {
            JSONObject jo = units.getJSONObject(i);
            UnitConfig unit = new UnitConfig();
            unit.id = jo.getString("id");
            unit.type = jo.getString("type");
            unit.enabled = jo.getBoolean("enabled");
            unit.loadTimeout = jo.getLong("loadTimeout");
            unit.unitLoadTimeout = jo.getLong("unitLoadTimeout");
            JSONArray vendorUnits = jo.getJSONArray("vendorUnits");
            // For vendorUnits [A, B, C] this loop gives sort 1, 2, 3, so sort restarts at 1 for
            // each unit and follows the order the backend listed them in.
            for (int j = 0; j < vendorUnits.length(); j++) {
                JSONObject vu = vendorUnits.getJSONObject(j);
                VendorUnitConfig vendorUnit = new VendorUnitConfig();
                vendorUnit.vendor = vu.getString("vendor");
                vendorUnit.unitId = vu.getString("unitId");
                // Sort is the 1-based place in the configured list.
                vendorUnit.sort = j + 1;
                vendorUnit.reqInterval = vu.optString("reqInterval");
                vendorUnit.maxImpression = vu.optString("maxImpression");
                // -1 is kept when cycle is absent or not a number.
                vendorUnit.cycle = vu.optInt("cycle", -1);
                unit.vendorUnits.add(vendorUnit);
            }
            config.units.add(unit);
        }
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<VendorConfig> getVendors() {
        return vendors;
    }

    public List<UnitConfig> getUnits() {
        return units;
    }

    /**
     * One vendor entry; appName is its only optional field.
     */
    public static class VendorConfig {
        private String vendor;
        private String unionAppId;
        private String appName;

        public String getVendor() {
            return vendor;
        }

        public String getUnionAppId() {
            return unionAppId;
        }

        public String getAppName() {
            return appName;
        }
    }

    /**
     * One physical position: its id and type, its own enabled switch, two timeouts taken as given
     * in the JSON, and its vendor units in listed order.
     */
    public static class UnitConfig {
        private String id;
        private String type;
        private boolean enabled;
        private long loadTimeout;
        private long unitLoadTimeout;
        private List<VendorUnitConfig> vendorUnits = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getLoadTimeout() {
            return loadTimeout;
        }

        public long getUnitLoadTimeout() {
            return unitLoadTimeout;
        }

        public List<VendorUnitConfig> getVendorUnits() {
            return vendorUnits;
        }
    }

    /**
     * One vendor unit of a position. AdController stamps it with the ad type and a request id
     * for each load.
     */
    public static class VendorUnitConfig {
        private String vendor;
        private String unitId;
        private int sort;
        private String reqInterval;
        private String maxImpression;
        private int cycle;
        /**
         * parse never sets these, so both stay null until set for a load; toString shows reqId but
         * not adType.
         */
        private String adType;
        private String reqId;

        public String getVendor() {
            return vendor;
        }

        public String getUnitId() {
            return unitId;
        }

        public int getSort() {
            return sort;
        }

        public String getReqInterval() {
            return reqInterval;
        }

        public String getMaxImpression() {
            return maxImpression;
        }

        public int getCycle() {
            return cycle;
        }

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        @Override
        public String toString() {
            return "VendorUnitConfig{vendor='" + vendor + "', unitId='" + unitId + "', sort=" + sort
                    + ", reqInterval='" + reqInterval + "', maxImpression='" + maxImpression
                    + "', cycle=" + cycle + ", reqId='" + reqId + "'}";
        }
    }
}
