// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdAnswers;

import java.util.HashMap;

/**
 * A reward video. Showing lays a red placeholder over the activity's content; the video plays
 * through in a few seconds, then completion and the reward are reported. The close control removes
 * the placeholder (before the end, no reward).
 */
public class RewardVideoAD {

    private static final int COLOR = 0xFFC62828;
    private static final long VIDEO_MILLIS = 5000;

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private View shown;
    private boolean closed;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdAnswers.post(() -> {
            int answer = AdAnswers.answer(posId);
            if (answer == AdAnswers.FILL) {
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            } else if (answer != AdAnswers.SILENT) {
                listener.onError(AdError.forUnit(posId));
            }
        });
    }

    /** Shows a loaded video once. */
    public void showAD() {
        if (!loaded || shown != null) {
            return;
        }
        shown = AdAnswers.placeholder(activity, COLOR, v -> listener.onADClick(), v -> {
            closed = true;
            ((ViewGroup) shown.getParent()).removeView(shown);
            listener.onADClose();
        });
        activity.addContentView(shown, new ViewGroup.LayoutParams(-1, -1));
        AdAnswers.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        AdAnswers.postDelayed(() -> {
            if (!closed) {
                listener.onVideoComplete();
                listener.onReward(new HashMap<>());
            }
        }, VIDEO_MILLIS);
    }
}
