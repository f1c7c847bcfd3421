// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.AdAnswers;

/**
 * A banner: a view that, once loaded, holds a blue placeholder. The load answers on the main
 * looper; a banner still attached then reports its exposure.
 */
public class UnifiedBannerView extends FrameLayout {

    private static final int COLOR = 0xFF1565C0;

    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdAnswers.post(() -> {
            int answer = AdAnswers.answer(posId);
            if (destroyed || answer == AdAnswers.SILENT) {
                return;
            }
            if (answer != AdAnswers.FILL) {
                listener.onNoAD(AdError.forUnit(posId));
                return;
            }
            removeAllViews();
            addView(AdAnswers.placeholder(getContext(), COLOR, v -> listener.onADClicked(), v -> {
                removeAllViews();
                listener.onADClosed();
            }));
            listener.onADReceive();
            if (getParent() != null) {
                listener.onADExposure();
            }
        });
    }

    /** The stand-in shows one placeholder and does not rotate it, whatever the interval. */
    public void setRefresh(int seconds) {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
