/*
 * Connects a vendor's reward video callbacks to the caller. load asks the IAdManager for the
 * vendor unit and passes this object as the listener. onAdLoad hands the same object up through
 * loaded() as the response. show only records the caller's listener, and the reward, completion
 * and close callbacks are then forwarded to it. Any of those callbacks that arrive before show are
 * dropped by the null checks.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;

import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdRewarResponse;

/**
 * 激励视频: the vendor plays the video once it has loaded, or once it is cached when the param
 * asks for that.
 */
class RewardVideoLoadAdapter extends AdLoadAdapter<AdRewarResponse, AdRewarResponse.AdRewardInteractionListener>
        implements IAdManager.RewardVideoAdListener, AdRewarResponse {

    RewardVideoLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        adManager.loadRewardVideoAd(activity, vendorUnit, adParam.isShowWhenCached(), timeoutFlag, this);
    }

    @Override
    public void onAdLoad() {
        loaded(this);
    }

    /**
     * Caching is not reported on its own; the load is reported from onAdLoad only.
     */
    @Override
    public void onVideoCached() {
    }

    @Override
    public void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    @Override
    public void onVideoComplete(Object... ext) {
        if (listener != null) {
            listener.onVideoComplete();
        }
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
    public void show(Activity activity, AdRewardInteractionListener listener) {
        this.listener = listener;
    }
}
