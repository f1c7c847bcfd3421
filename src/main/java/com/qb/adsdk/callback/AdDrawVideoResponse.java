/*
 * Handle for one draw video ad: show renders it into a container and binds a listener that also
 * hears the dismiss.
 */
package com.qb.adsdk.callback;

import android.view.ViewGroup;

/**
 * Draw 视频, one ad of a loaded batch
 */
public interface AdDrawVideoResponse {

    void destroy();

    void show(ViewGroup container, AdDrawVideoInteractionListener listener);

    interface AdDrawVideoInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss();
    }
}
