/*
 * Handle for a loaded banner: show takes a container and a listener that also hears the dismiss,
 * and destroy releases the ad.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * 横幅
 */
public interface AdBannerResponse {

    void destroy();

    void setRefreshInterval(int refreshTime);

    void show(ViewGroup container, AdBannerInteractionListener listener);

    interface AdBannerInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss();
    }
}
