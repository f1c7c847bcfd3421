/*
 * Decorates a vendor native express ad response so that showing it sends events through the
 * controller before they reach the caller. show gives the vendor response a listener wrapper that
 * carries the same vendor unit and controller as this wrapper. That wrapper reports click and show
 * events to the controller, then forwards them to the caller's listener, while dismiss and
 * show-error events are only forwarded. A null controller or a null caller listener is skipped for
 * every event.
 */
package com.qb.adsdk.internal;

import android.view.ViewGroup;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdNativeExpressResponse;

public class AdNativeExpressResponseWrapper extends BaseAdResponseWrapper implements AdNativeExpressResponse {

    private AdNativeExpressResponse adNativeExpressResponse;

    public AdNativeExpressResponseWrapper(AdNativeExpressResponse adNativeExpressResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adNativeExpressResponse = adNativeExpressResponse;
    }

    @Override
    public void destroy() {
        // The wrapped response is not null-checked at construction, so it must be non-null for
        // destroy to work.
        adNativeExpressResponse.destroy();
    }

    @Override
    public void show(final ViewGroup viewGroup, final AdNativeExpressInteractionListener listener) {
        // If the caller's listener were passed straight through, the vendor's show and click
        // events would never reach the controller's adShown and adClick.
        adNativeExpressResponse.show(viewGroup, new AdNativeExpressInteractionListenerWrapper(listener, vendorUnit, adController));
    }

    public static class AdNativeExpressInteractionListenerWrapper extends BaseAdResponseWrapperListener implements AdNativeExpressInteractionListener {
        AdNativeExpressInteractionListener listener;

        public AdNativeExpressInteractionListenerWrapper(AdNativeExpressInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            // The controller is called first, so it runs before the caller's callback sees the
            // click.
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdDismiss(AdNativeExpressResponse adResponse) {
            // Dismiss is not reported to the controller; IAdController has no dismiss callback.
            if (listener != null) {
                listener.onAdDismiss(adResponse);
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
