/*
 * onAdLoad wraps each vendor wrapper in a DrawVideoAd, in order, and passes the list as the load
 * result. Errors, shows and clicks then go through the base class's id-keyed listeners map, and a
 * listener enters that map only when its ad's show runs.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdDrawVideoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw 视频: a batch of ads; each one's events come by its id and go to the listener its own show
 * attached. The video's own progress has no listener to go to.
 */
class DrawVideoLoadAdapter extends AdLoadAdapter<List<AdDrawVideoResponse>, AdDrawVideoResponse.AdDrawVideoInteractionListener>
        implements IAdManager.DrawVideoAdListener {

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
            responses.add(new DrawVideoAd(wrapper));
        }
        loaded(responses);
    }

    @Override
    public void onAdClick(String id) {
        // Forwards to the id-keyed click path with no extras, so the click reaches the listener
        // that the ad's show registered.
        onAdClick(id, new Object[0]);
    }

    /**
     * Start, completion, pause and resume are accepted and dropped.
     */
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

    private class DrawVideoAd implements AdDrawVideoResponse {
        private final AdSdkManager.DrawVideoAdWrapper wrapper;

        DrawVideoAd(AdSdkManager.DrawVideoAdWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void destroy() {
            wrapper.destroy();
        }

        @Override
        public void show(ViewGroup container, AdDrawVideoInteractionListener listener) {
            // The listener is registered before render, so callbacks raised while rendering
            // already find it; a second show with the same id replaces the earlier listener.
            listeners.put(wrapper.getId(), listener);
            wrapper.render(container);
        }
    }
}
