/*
 * Wraps a vendor interstitial response. show hands the vendor a listener that reports clicks and
 * impressions for this vendor unit to the IAdController, then forwards the event to the caller's
 * listener. destroy goes straight to the wrapped response. The vendor unit and controller are held
 * by BaseAdResponseWrapper and passed on to the nested listener.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdInterstitialResponse;

public class AdInterstitialResponseWrapper extends BaseAdResponseWrapper implements AdInterstitialResponse {

    private AdInterstitialResponse adInterstitialResponse;

    public AdInterstitialResponseWrapper(AdInterstitialResponse adInterstitialResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adInterstitialResponse = adInterstitialResponse;
    }

    @Override
    public void destroy() {
        adInterstitialResponse.destroy();
    }

    @Override
    public void show(Activity activity, AdInterstitialResponse.AdInterstitialInteractionListener interactionListener) {
        // The vendor receives the wrapper, not the caller's listener. Passing interactionListener
        // directly would skip the click and show reporting.
        adInterstitialResponse.show(activity, new AdInterstitialInteractionListenerWrapper(interactionListener, vendorUnit, adController));
    }

    public static class AdInterstitialInteractionListenerWrapper extends BaseAdResponseWrapper.BaseAdResponseWrapperListener implements AdInterstitialResponse.AdInterstitialInteractionListener {

        AdInterstitialResponse.AdInterstitialInteractionListener listener;

        public AdInterstitialInteractionListenerWrapper(AdInterstitialResponse.AdInterstitialInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            // A null controller or listener is skipped. The controller is notified first, so its
            // record comes before the caller's handling.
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
