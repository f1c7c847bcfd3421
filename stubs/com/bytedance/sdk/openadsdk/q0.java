// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdAnswers;

/**
 * A splash ad, shown as the placeholder view from {@link #c()}. Its first attach reports exposure;
 * a click on "AD" reports a click; the close control reports a skip; otherwise its time is over
 * a few seconds after it showed.
 */
public class q0 {

    private static final int COLOR = 0xFFEF6C00;

    private final Activity activity;
    private a_2 listener;
    private FrameLayout view;
    private boolean shown;
    private boolean ended;

    q0(Activity activity) {
        this.activity = activity;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** The ad's view. */
    public View c() {
        if (view == null) {
            view = AdAnswers.placeholder(activity, COLOR, v -> click(), v -> end(false));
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

    private void show() {
        if (shown) {
            return;
        }
        shown = true;
        listener.onAdShow(view, 0);
        AdAnswers.postDelayed(() -> end(true), s.SPLASH_MILLIS);
    }

    private void click() {
        if (!ended) {
            listener.onAdClicked(view, 0);
        }
    }

    /** The splash ends once: by its time being over, or by a skip. */
    private void end(boolean timeOver) {
        if (ended) {
            return;
        }
        ended = true;
        if (timeOver) {
            listener.onAdTimeOver();
        } else {
            listener.onAdSkip();
        }
    }

    /** Interaction listener. */
    public interface a_2 {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
