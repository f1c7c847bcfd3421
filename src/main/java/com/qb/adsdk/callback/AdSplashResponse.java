/*
 * Handle for a loaded splash ad: show takes a container and a listener that also hears the
 * dismiss; it has no destroy.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * 开屏广告
 */
public interface AdSplashResponse {

    void show(ViewGroup container, AdSplashInteractionListener listener);

    interface AdSplashInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss();
    }
}
