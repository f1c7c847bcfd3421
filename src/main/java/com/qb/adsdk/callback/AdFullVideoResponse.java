/*
 * Handle for a loaded full-screen video: show takes an activity and a listener that also hears
 * dismiss, skip and completion.
 */
package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * 全屏视频
 */
public interface AdFullVideoResponse {

    void show(Activity activity, AdFullVideoInteractionListener listener);

    interface AdFullVideoInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss();

        void onSkip();

        void onVideoComplete();
    }
}
