/*
 * Handle for a loaded reward video: show takes an activity and a listener that also hears dismiss,
 * reward and video completion.
 */
package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * 激励视频
 */
public interface AdRewarResponse {

    void destroy();

    void show(Activity activity, AdRewardInteractionListener listener);

    interface AdRewardInteractionListener extends AdResponse.AdInteractionListener {
        void onAdDismiss();

        void onReward();

        void onVideoComplete();
    }
}
