/*
 * Decorates a vendor rewarded video response the same way. show hands the vendor a listener
 * wrapper carrying this wrapper's vendor unit and controller. Click, show and video-complete
 * events are reported to the controller and then forwarded to the caller's listener. Dismiss,
 * show-error and reward events are only forwarded. A null controller or a null caller listener is
 * skipped at each event.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdRewarResponse;

public class AdRewardVideoResponseWrapper extends BaseAdResponseWrapper implements AdRewarResponse {

    private AdRewarResponse adRewarResponse;

    public AdRewardVideoResponseWrapper(AdRewarResponse adRewarResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adRewarResponse = adRewarResponse;
    }

    @Override
    public void destroy() {
        // The wrapped response is not checked at construction, so it must be non-null here.
        adRewarResponse.destroy();
    }

    @Override
    public void show(Activity activity, AdRewarResponse.AdRewardInteractionListener listener) {
        // The listener type is qualified with the outer class because this nested class has the
        // same simple name as the interface it implements.
        adRewarResponse.show(activity, new AdRewardVideoResponseWrapper.AdRewardInteractionListener(listener, vendorUnit, adController));
    }

    /**
     * Shares its simple name with AdRewarResponse.AdRewardInteractionListener, so code in this
     * file must spell out which of the two it means.
     */
    public static class AdRewardInteractionListener extends BaseAdResponseWrapperListener implements AdRewarResponse.AdRewardInteractionListener {
        AdRewarResponse.AdRewardInteractionListener listener;

        public AdRewardInteractionListener(AdRewarResponse.AdRewardInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdShow() {
            if (adController != null) {
                adController.adShown(vendorUnit);
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdShowError(int code, String msg) {
            if (listener != null) {
                listener.onAdShowError(code, msg);
            }
        }

        @Override
        public void onReward() {
            // Reward is forwarded only; IAdController has no reward callback, and completion is
            // reported separately through onVideoComplete.
            if (listener != null) {
                listener.onReward();
            }
        }

        /**
         * Video completion goes to the controller, then to the caller.
         */
        @Override
        public void onVideoComplete() {
            if (adController != null) {
                adController.adVideoComplete(vendorUnit);
            }
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    }
}
