/*
 * Handle for a loaded interstitial: show takes an activity and a listener that also hears the
 * dismiss, and destroy releases the ad.
 */
package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * 插屏
 */
public interface AdInterstitialResponse {

    void destroy();

    void show(Activity activity, AdInterstitialInteractionListener listener);

    interface AdInterstitialInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss();
    }
}
