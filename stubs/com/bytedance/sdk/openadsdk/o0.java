// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import standin.AdAnswers;

/**
 * A reward video ad, shown as a placeholder over the activity's content. Shown, it reports
 * exposure and, after the video's length, completion and the reward check (passed unless
 * {@link s#failRewardCheck} was called for the unit); a click on "AD" reports a click; the close
 * control reports a skip when the video has not completed, then the close, and removes the view.
 */
public class o0 {

    private static final int COLOR = 0xFF00838F;

    private final boolean rewardCheckPasses;
    private a_2 listener;
    private View view;
    private boolean completed;
    private boolean closed;

    o0(boolean rewardCheckPasses) {
        this.rewardCheckPasses = rewardCheckPasses;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Shows the ad over the activity's content; a second call does nothing. */
    public void a(Activity activity) {
        if (view != null) {
            return;
        }
        view = AdAnswers.placeholder(activity, COLOR, v -> listener.onAdVideoBarClick(), v -> close());
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AdAnswers.post(() -> listener.onAdShow());
        AdAnswers.postDelayed(() -> {
            if (!closed) {
                completed = true;
                listener.onVideoComplete();
                listener.onRewardVerify(rewardCheckPasses, 1, "reward", rewardCheckPasses ? 0 : -1,
                        rewardCheckPasses ? null : "reward check failed");
            }
        }, s.VIDEO_MILLIS);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        ((ViewGroup) view.getParent()).removeView(view);
        if (!completed) {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }

    /** Interaction listener. */
    public interface a_2 {
        void onAdShow();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMsg);

        void onAdClose();

        void onAdVideoBarClick();

        void onSkippedVideo();
    }
}
