/*
 * Wraps a vendor banner response. Each show call hands the vendor a listener that first reports
 * clicks and impressions for this vendor unit to the IAdController, then forwards the event to the
 * caller's listener. destroy and setRefreshInterval go straight to the wrapped response. The
 * vendor unit and controller are held by BaseAdResponseWrapper and passed on to the nested
 * listener.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;

public class AdBannerResponseWrapper extends BaseAdResponseWrapper implements AdBannerResponse {

    private AdBannerResponse adBannerResponse;

    public AdBannerResponseWrapper(AdBannerResponse adBannerResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adBannerResponse = adBannerResponse;
    }

    @Override
    public void destroy() {
        adBannerResponse.destroy();
    }

    @Override
    public void setRefreshInterval(int refreshTime) {
        adBannerResponse.setRefreshInterval(refreshTime);
    }

    @Override
    public void show(ViewGroup container, AdBannerResponse.AdBannerInteractionListener interactionListener) {
        // The vendor receives the wrapper, not the caller's listener. Passing interactionListener
        // directly would skip the click and show reporting.
        adBannerResponse.show(container, new AdBannerInteractionListenerWrapper(interactionListener, vendorUnit, adController));
    }

    public static class AdBannerInteractionListenerWrapper extends BaseAdResponseWrapper.BaseAdResponseWrapperListener implements AdBannerResponse.AdBannerInteractionListener {

        AdBannerResponse.AdBannerInteractionListener listener;

        public AdBannerInteractionListenerWrapper(AdBannerResponse.AdBannerInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            // A null controller or null listener is skipped rather than failing. The controller is
            // told first, so the click is recorded before the caller reacts.
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            // Dismiss and show errors reach the caller only, and nothing is reported for them.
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
        public void onAdShowError(int code, String message) {
            if (listener != null) {
                listener.onAdShowError(code, message);
            }
        }
    }
}
