/*
 * The adapter is itself the response: onAdLoad passes this to the load listener, and show stores
 * the listener without using the activity. Completion, close and skip reach that listener only
 * after show and are dropped before it, and onVideoCached does nothing.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;

import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdFullVideoResponse;

/**
 * 全屏视频: the vendor plays the video once it has loaded, or once it is cached when the param
 * asks for that.
 */
class FullVideoLoadAdapter extends AdLoadAdapter<AdFullVideoResponse, AdFullVideoResponse.AdFullVideoInteractionListener>
        implements IAdManager.FullVideoAdListener, AdFullVideoResponse {

    FullVideoLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        // isShowWhenCached from the param goes to the vendor unchanged; setAdParam has already
        // replaced a null param with a default one.
        adManager.loadFullVideoAd(activity, vendorUnit, adParam.isShowWhenCached(), timeoutFlag, this);
    }

    @Override
    public void onAdLoad() {
        loaded(this);
    }

    @Override
    public void onVideoCached() {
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
    public void onSkip() {
        if (listener != null) {
            listener.onSkip();
        }
    }

    @Override
    public void show(Activity activity, AdFullVideoInteractionListener listener) {
        this.listener = listener;
    }
}
