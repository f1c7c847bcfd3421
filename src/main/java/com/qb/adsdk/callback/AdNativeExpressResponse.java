/*
 * Handle for one native express ad; its listener's dismiss passes back the ad it concerns, so one
 * listener can serve a whole batch.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * 信息流, one ad of a loaded batch
 */
public interface AdNativeExpressResponse {

    void destroy();

    void show(ViewGroup container, AdNativeExpressInteractionListener listener);

    interface AdNativeExpressInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss(AdNativeExpressResponse adResponse);
    }
}
