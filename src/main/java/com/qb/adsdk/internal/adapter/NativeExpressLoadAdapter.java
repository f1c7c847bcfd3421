/*
 * onAdLoad wraps each vendor wrapper in a NativeExpressAd, records it by id and passes the list as
 * the load result. Show, error and click go through the base class's id-keyed listeners. Close
 * goes through onAdClose, which pairs the listener with the ad object stored in ads.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdNativeExpressResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流: a batch of ads; each one's events come by its id and go to the listener its own show
 * attached.
 */
class NativeExpressLoadAdapter extends AdLoadAdapter<List<AdNativeExpressResponse>, AdNativeExpressResponse.AdNativeExpressInteractionListener>
        implements IAdManager.NativeExpressAdListener {

    /**
     * Lets onAdClose hand the listener the same response object the caller received; entries are
     * never removed, and a repeated id keeps the last ad.
     */
    private final Map<String, NativeExpressAd> ads = new HashMap<>();

    NativeExpressLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        adManager.loadNativeExpressAd(activity, vendorUnit, adParam.getWidth(), adParam.getCount(), timeoutFlag, this);
    }

    @Override
    public void onAdLoad(List<AdSdkManager.NativeExpressAdWrapper> wrappers) {
        List<AdNativeExpressResponse> responses = new ArrayList<>();
        for (AdSdkManager.NativeExpressAdWrapper wrapper : wrappers) {
            NativeExpressAd ad = new NativeExpressAd(wrapper);
            ads.put(wrapper.getId(), ad);
            responses.add(ad);
        }
        loaded(responses);
    }

    @Override
    public void onAdClose(String id) {
        // A close for an ad whose show has not run finds no listener and is dropped.
        if (listeners.get(id) != null) {
            listeners.get(id).onAdDismiss(ads.get(id));
        }
    }

    private class NativeExpressAd implements AdNativeExpressResponse {
        private final AdSdkManager.NativeExpressAdWrapper wrapper;

        NativeExpressAd(AdSdkManager.NativeExpressAdWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void destroy() {
            wrapper.destroy();
        }

        @Override
        public void show(ViewGroup container, AdNativeExpressInteractionListener listener) {
            // Registered before render, so callbacks fired during rendering already reach it.
            listeners.put(wrapper.getId(), listener);
            wrapper.render(container);
        }
    }
}
