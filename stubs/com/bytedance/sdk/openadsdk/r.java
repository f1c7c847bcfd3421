// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * The load listeners of {@link Loader}. Each hears either its load or onError (no fill, error);
 * a silent unit hears nothing.
 */
public interface r {

    /** Full-screen video load. */
    interface d_2 {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(g0 ad);

        void onFullScreenVideoCached();
    }

    /** Express ads load (banner, interstitial, native express, draw): one call per batch. */
    interface g_2 {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<n0> ads);
    }

    /** Reward video load. */
    interface h_2 {
        void onError(int code, String message);

        void onRewardVideoAdLoad(o0 ad);

        void onRewardVideoCached();
    }

    /** Splash load. */
    interface i_2 {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(q0 ad);
    }
}
