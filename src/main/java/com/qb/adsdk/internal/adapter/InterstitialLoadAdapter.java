/*
 * The adapter is itself the response: onAdLoad passes this to the load listener, and show stores
 * the listener, which then hears each close as a dismiss. destroy does nothing.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;

import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdInterstitialResponse;

/**
 * 插屏: the vendor shows the ad over the activity as soon as it has loaded, and releases it when
 * it closes.
 */
class InterstitialLoadAdapter extends AdLoadAdapter<AdInterstitialResponse, AdInterstitialResponse.AdInterstitialInteractionListener>
        implements IAdManager.InterstitialAdListener, AdInterstitialResponse {

    InterstitialLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        // Only the param's width goes to the vendor; its height is not passed.
        adManager.loadInterstitialAd(activity, vendorUnit, adParam.getWidth(), timeoutFlag, this);
    }

    @Override
    public void onAdLoad() {
        loaded(this);
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener listener) {
        // The activity is not used here.
        this.listener = listener;
    }
}
