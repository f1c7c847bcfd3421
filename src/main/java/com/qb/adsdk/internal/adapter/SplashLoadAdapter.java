/*
 * Connects a vendor's splash callbacks to the caller. load asks the IAdManager for the unit with
 * the param's container and the unit timeout, and onAdLoad returns this object through loaded().
 * show only records the listener that later hears the dismiss.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdSplashResponse;

/**
 * 开屏: the vendor shows the ad in the load's container as soon as it has loaded.
 */
class SplashLoadAdapter extends AdLoadAdapter<AdSplashResponse, AdSplashResponse.AdSplashInteractionListener>
        implements IAdManager.SplashAdListener, AdSplashResponse {

    SplashLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        // The container comes from the load param, because the vendor shows the ad while it loads.
        adManager.loadSplashAd(activity, vendorUnit, adParam.getContainer(), (int) unitTimeout, timeoutFlag, this);
    }

    @Override
    public void onAdLoad() {
        loaded(this);
    }

    @Override
    public void onAdDismiss() {
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    @Override
    public void show(ViewGroup container, AdSplashInteractionListener listener) {
        // The container given to show is not used here; the ad already sits in the load's
        // container.
        this.listener = listener;
    }
}
