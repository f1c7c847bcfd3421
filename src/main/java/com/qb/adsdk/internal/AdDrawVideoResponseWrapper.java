/*
 * Wraps a vendor draw-video response. Showing it installs a listener that reports clicks and
 * impressions for this vendor unit to the IAdController before passing each event to the caller.
 * destroy goes straight to the wrapped response. The nested listener class has the same simple
 * name as the interface it implements, so show refers to it by its outer class name.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdDrawVideoResponse;

public class AdDrawVideoResponseWrapper extends BaseAdResponseWrapper implements AdDrawVideoResponse {

    private AdDrawVideoResponse adDrawVideoResponse;

    public AdDrawVideoResponseWrapper(AdDrawVideoResponse adDrawVideoResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adDrawVideoResponse = adDrawVideoResponse;
    }

    @Override
    public void destroy() {
        adDrawVideoResponse.destroy();
    }

    @Override
    public void show(ViewGroup container, AdDrawVideoResponse.AdDrawVideoInteractionListener interactionListener) {
        // The vendor receives the wrapper, not the caller's listener. Without it, clicks and shows
        // of this unit would not be recorded or reported.
        adDrawVideoResponse.show(container, new AdDrawVideoResponseWrapper.AdDrawVideoInteractionListener(interactionListener, vendorUnit, adController));
    }

    public static class AdDrawVideoInteractionListener extends BaseAdResponseWrapper.BaseAdResponseWrapperListener implements AdDrawVideoResponse.AdDrawVideoInteractionListener {

        AdDrawVideoResponse.AdDrawVideoInteractionListener listener;

        public AdDrawVideoInteractionListener(AdDrawVideoResponse.AdDrawVideoInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            // A null controller or listener is skipped. The controller is notified before the
            // caller.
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
