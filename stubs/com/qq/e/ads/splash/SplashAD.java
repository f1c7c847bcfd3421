// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdAnswers;

/**
 * A splash ad. {@link #fetchAdOnly()} loads it; {@link #showAd(ViewGroup)} puts an orange
 * placeholder in the container, which is dismissed by its close (skip) control or when its time
 * is over, a few seconds later.
 */
public class SplashAD {

    private static final int COLOR = 0xFFE65100;
    private static final long SHOW_MILLIS = 5000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private View shown;
    private boolean dismissed;

    /** The stand-in answers at once, so it needs no fetch time limit. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdAnswers.post(() -> {
            int answer = AdAnswers.answer(posId);
            if (answer == AdAnswers.FILL) {
                loaded = true;
                listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
            } else if (answer != AdAnswers.SILENT) {
                listener.onNoAD(AdError.forUnit(posId));
            }
        });
    }

    /** Shows a loaded ad once, in the container. */
    public void showAd(ViewGroup container) {
        if (!loaded || shown != null) {
            return;
        }
        shown = AdAnswers.placeholder(container.getContext(), COLOR, v -> listener.onADClicked(), v -> dismiss());
        container.addView(shown, new ViewGroup.LayoutParams(-1, -1));
        AdAnswers.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        // Only present, exposure and the timed dismissal are reported here; onADTick is never
        // called, whereas the real SDK reports its skip countdown through it.
        AdAnswers.postDelayed(this::dismiss, SHOW_MILLIS);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (shown.getParent() != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        listener.onADDismissed();
    }
}
