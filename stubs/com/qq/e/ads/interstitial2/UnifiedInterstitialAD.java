// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.AdAnswers;

/**
 * An interstitial, loaded as a half-screen ad ({@link #loadAD()}, purple placeholder) or as a
 * full-screen video ({@link #loadFullScreenAD()}, teal placeholder, which also reports its video
 * cached). Showing lays the placeholder over the activity's content; its close control removes it.
 */
public class UnifiedInterstitialAD {

    private static final int COLOR = 0xFF6A1B9A;
    private static final int FULL_SCREEN_COLOR = 0xFF00838F;

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean fullScreen;
    private boolean loaded;
    private View shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in's placeholder video always plays the same way. */
    public void setVideoOption(VideoOption videoOption) {
    }

    /** The stand-in's placeholder video always plays the same way. */
    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean asFullScreen) {
        fullScreen = asFullScreen;
        AdAnswers.post(() -> {
            int answer = AdAnswers.answer(posId);
            if (answer == AdAnswers.FILL) {
                loaded = true;
                listener.onADReceive();
                if (fullScreen) {
                    listener.onVideoCached();
                }
            } else if (answer != AdAnswers.SILENT) {
                listener.onNoAD(AdError.forUnit(posId));
            }
        });
    }

    public void show() {
        showFullScreenAD(activity);
    }

    /** Shows a loaded ad once, over the given activity's content. */
    public void showFullScreenAD(Activity host) {
        if (!loaded || shown != null) {
            return;
        }
        shown = AdAnswers.placeholder(host, fullScreen ? FULL_SCREEN_COLOR : COLOR,
                v -> listener.onADClicked(), v -> {
                    removeShown();
                    listener.onADClosed();
                });
        host.addContentView(shown, new ViewGroup.LayoutParams(-1, -1));
        AdAnswers.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void destroy() {
        loaded = false;
        removeShown();
    }

    private void removeShown() {
        if (shown != null && shown.getParent() != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
    }
}
