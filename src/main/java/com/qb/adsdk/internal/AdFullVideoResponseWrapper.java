/*
 * Wraps a vendor full-screen video response. show hands the vendor a listener that reports clicks
 * and impressions for this vendor unit to the IAdController and forwards every event to the
 * caller's listener, including skip and video completion. The vendor unit and controller are held
 * by BaseAdResponseWrapper and passed on to the nested listener.
 */
package com.qb.adsdk.internal;

import android.app.Activity;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdFullVideoResponse;

public class AdFullVideoResponseWrapper extends BaseAdResponseWrapper implements AdFullVideoResponse {

    private AdFullVideoResponse adFullVideoResponse;

    public AdFullVideoResponseWrapper(AdFullVideoResponse adFullVideoResponse, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        super(vendorUnit, adController);
        this.adFullVideoResponse = adFullVideoResponse;
    }

    @Override
    public void show(Activity activity, AdFullVideoResponse.AdFullVideoInteractionListener interactionListener) {
        // Handing the vendor the wrapper instead of interactionListener is what makes click and
        // show reporting happen for this unit.
        adFullVideoResponse.show(activity, new AdFullVideoResponseWrapper.AdFullVideoInteractionListener(interactionListener, vendorUnit, adController));
    }

    public static class AdFullVideoInteractionListener extends BaseAdResponseWrapper.BaseAdResponseWrapperListener implements AdFullVideoResponse.AdFullVideoInteractionListener {

        AdFullVideoResponse.AdFullVideoInteractionListener listener;

        public AdFullVideoInteractionListener(AdFullVideoResponse.AdFullVideoInteractionListener listener, AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
            super(vendorUnit, adController);
            this.listener = listener;
        }

        @Override
        public void onAdClick() {
            // A null controller or listener is skipped. The controller is told first, so the click
            // is recorded before the caller reacts.
            if (adController != null) {
                adController.adClick(vendorUnit);
            }
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            // Dismiss and show errors are forwarded only, with nothing sent to the controller.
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

        @Override
        public void onSkip() {
            // Skip is passed to the caller only.
            if (listener != null) {
                listener.onSkip();
            }
        }

        @Override
        public void onVideoComplete() {
            // Video completion is passed to the caller only, and the controller is not called
            // here.
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    }
}
