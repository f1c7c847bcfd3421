// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdAnswers;

/**
 * An express ad (banner, interstitial, native express or draw video), shown as a placeholder
 * view. render() reports render success; the view's first attach reports exposure (and starts
 * a draw video); a click on "AD" reports a click; the close control reports the dislike
 * selection, or dismisses an interstitial. A draw video without a dislike listener has no close.
 */
public class n0 {

    private final Activity activity;
    private final int color;
    private final float width;
    private final float height;
    private FrameLayout view;
    private b_2 interaction;
    private c_2 video;
    private o.a_2 dislike;
    private boolean shown;
    private boolean destroyed;

    n0(Activity activity, int color, float width, float height) {
        this.activity = activity;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    /** Refresh interval in ms; the placeholder never changes, so it is not refreshed. */
    public void a(int millis) {
    }

    /** Whether a click may pause the video; the placeholder video plays through. */
    public void a(boolean value) {
    }

    /** Shows the ad over the activity's content (interstitial). */
    public void a(Activity activity) {
        activity.addContentView(d(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The dislike listener, told when the close control is used. */
    public void a(Activity activity, o.a_2 dislike) {
        this.dislike = dislike;
    }

    /** The interaction listener; an {@link a_2} also hears the interstitial's dismissal. */
    public void a(b_2 listener) {
        interaction = listener;
    }

    /** The video listener (draw video). */
    public void a(c_2 listener) {
        video = listener;
    }

    /** Renders the ad: render success is reported on the main looper. */
    public void render() {
        AdAnswers.post(() -> {
            if (!destroyed && interaction != null) {
                interaction.onRenderSuccess(d(), width, height);
            }
        });
    }

    /** The ad's view. */
    public View d() {
        if (view == null) {
            view = AdAnswers.placeholder(activity, color, v -> click(), v -> close());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    show();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    /** Releases the ad: its view leaves the screen and it reports nothing more. */
    public void destroy() {
        destroyed = true;
        detach();
    }

    private void show() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        if (interaction != null) {
            interaction.onAdShow(view, 0);
        }
        if (video != null) {
            AdAnswers.post(() -> {
                if (!destroyed) {
                    video.onVideoAdStartPlay();
                }
            });
            AdAnswers.postDelayed(() -> {
                if (!destroyed) {
                    video.onVideoAdComplete();
                }
            }, s.VIDEO_MILLIS);
        }
    }

    private void click() {
        if (!destroyed && interaction != null) {
            interaction.onAdClicked(view, 0);
        }
    }

    private void close() {
        if (destroyed) {
            return;
        }
        if (dislike != null) {
            dislike.onSelected(0, "not interested");
        } else if (interaction instanceof a_2) {
            detach();
            ((a_2) interaction).onAdDismiss();
        }
    }

    private void detach() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Interaction listener. */
    public interface b_2 {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Interaction listener of an interstitial, which is dismissed by its close control. */
    public interface a_2 extends b_2 {
        void onAdDismiss();
    }

    /** Video listener; the stand-in reports start and completion. */
    public interface c_2 {
        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);

        void onProgressUpdate(long current, long duration);

        void onVideoLoad();

        void onClickRetry();
    }
}
