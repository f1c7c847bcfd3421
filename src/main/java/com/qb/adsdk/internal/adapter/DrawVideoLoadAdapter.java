package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdDrawVideoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draw 视频: a batch of ads; each one's events come by its id and go to the listener its own show
 * attached. The video's own progress has no listener to go to.
 */
class DrawVideoLoadAdapter extends AdLoadAdapter<List<AdDrawVideoResponse>, AdDrawVideoResponse.AdDrawVideoInteractionListener>
        implements IAdManager.DrawVideoAdListener {

    private final Map<String, DrawVideoAd> ads = new HashMap<>();

    DrawVideoLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        adManager.loadDrawVideoAd(activity, vendorUnit, adParam.getCount(), timeoutFlag, this);
    }

    @Override
    public void onAdLoad(List<AdSdkManager.DrawVideoAdWrapper> wrappers) {
        List<AdDrawVideoResponse> responses = new ArrayList<>();
        for (AdSdkManager.DrawVideoAdWrapper wrapper : wrappers) {
            DrawVideoAd ad = new DrawVideoAd(wrapper);
            ads.put(wrapper.getId(), ad);
            responses.add(ad);
        }
        loaded(responses);
    }

    @Override
    public void onAdShow(String id) {
        if (ads.containsKey(id) && ads.get(id).listener != null) {
            ads.get(id).listener.onAdShow();
        }
    }

    @Override
    public void onAdClick(String id) {
        if (ads.containsKey(id) && ads.get(id).listener != null) {
            ads.get(id).listener.onAdClick();
        }
    }

    @Override
    public void onVideoStart(String id) {
    }

    @Override
    public void onVideoComplete(String id, Object... ext) {
    }

    @Override
    public void onVideoPause(String id) {
    }

    @Override
    public void onVideoResume(String id) {
    }

    @Override
    public void onError(String id, int code, String msg) {
        error(ads.containsKey(id) ? ads.get(id).listener : null, code, msg);
    }

    private static class DrawVideoAd implements AdDrawVideoResponse {
        private final AdSdkManager.DrawVideoAdWrapper wrapper;
        private AdDrawVideoInteractionListener listener;

        DrawVideoAd(AdSdkManager.DrawVideoAdWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void destroy() {
            wrapper.destroy();
        }

        @Override
        public void show(ViewGroup container, AdDrawVideoInteractionListener listener) {
            this.listener = listener;
            wrapper.render(container);
        }
    }
}
