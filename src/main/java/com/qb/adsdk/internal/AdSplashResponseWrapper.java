/*
 * Decorates a vendor splash ad response. show replaces the caller's listener with a wrapper that
 * reports click and show events to the controller before forwarding them, and forwards dismiss and
 * show-error events unchanged. Unlike the other two response wrappers in this package, it defines
 * no destroy method.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdSplashResponse;

public class AdSplashResponseWrapper extends BaseAdResponseWrapper implements AdSplashResponse {

    private AdSplashResponse adSplashResponse;

    public AdSplashResponseWrapper(AdSplashResponse adSplashResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adSplashResponse = adSplashResponse;
    }

    @Override
    public void show(final ViewGroup viewGroup, final AdSplashInteractionListener listener) {
        // The listener wrapper gets this instance's vendor unit and controller, so events are
        // credited to the same unit this wrapper was built with.
        adSplashResponse.show(viewGroup, new AdSplashInteractionListenerWrapper(listener, vendorUnit, adController));
    }

    public static class AdSplashInteractionListenerWrapper extends BaseAdResponseWrapperListener implements AdSplashInteractionListener {
        AdSplashInteractionListener listener;

        public AdSplashInteractionListenerWrapper(AdSplashInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            // Either the controller or the caller's listener may be null; each call is skipped on
            // its own.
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
    }
}
