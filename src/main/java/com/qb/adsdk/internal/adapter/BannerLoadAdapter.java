/*
 * The adapter is itself the banner response. onAdLoad keeps the vendor's wrapper and hands this
 * object to the load listener, and after that destroy and setRefreshInterval forward to that
 * wrapper. show ignores its container and only stores the listener, so a close that comes before
 * show is not delivered.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.callback.AdBannerResponse;

/**
 * 横幅: the vendor puts the banner in the load's container once it has rendered.
 */
class BannerLoadAdapter extends AdLoadAdapter<AdBannerResponse, AdBannerResponse.AdBannerInteractionListener>
        implements IAdManager.BannerAdListener, AdBannerResponse {

    private AdSdkManager.BannerAdWrapper banner;

    BannerLoadAdapter(IAdManager adManager) {
        super(adManager);
    }

    @Override
    protected void load(Activity activity) {
        adManager.loadBannerAd(activity, vendorUnit, adParam.getContainer(), adParam.getWidth(), adParam.getHeight(),
                timeoutFlag, this);
    }

    @Override
    public void onAdLoad(AdSdkManager.BannerAdWrapper wrapper) {
        banner = wrapper;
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
        // Needs onAdLoad to have run first, since banner is only set there.
        banner.destroy();
    }

    @Override
    public void setRefreshInterval(int refreshTime) {
        banner.setRefreshInterval(refreshTime);
    }

    @Override
    public void show(ViewGroup container, AdBannerInteractionListener listener) {
        this.listener = listener;
    }
}
