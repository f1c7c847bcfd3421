/*
 * Backs the filter DataStore interfaces with one shared-preferences file, delegating reads and
 * writes to SPUtils.
 */
package com.qb.adsdk.filter;

import android.content.Context;

import com.qb.adsdk.util.SPUtils;

public class SpDataStore implements FilterMgr.DataStore, Filter.DataStore {

    private Context context;
    private static final String QB_PREF_AD_FILTER = "qb_pref_ad_filter";

    public SpDataStore(Context ctx) {
        context = ctx;
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        return (T) SPUtils.get(QB_PREF_AD_FILTER, context, key, defaultValue);
    }

    @Override
    public void set(String key, Object val) {
        // Every value is stored as its String.valueOf text.
        SPUtils.setString(QB_PREF_AD_FILTER, context, key, String.valueOf(val));
    }
}
