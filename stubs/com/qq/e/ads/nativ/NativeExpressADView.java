// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdAnswers;

/**
 * One native express ad: a view that, once rendered, holds a green placeholder and, while
 * attached, reports its exposure.
 */
public class NativeExpressADView extends FrameLayout {

    private static final int COLOR = 0xFF2E7D32;

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        AdAnswers.post(() -> {
            if (destroyed) {
                return;
            }
            removeAllViews();
            addView(AdAnswers.placeholder(getContext(), COLOR, v -> listener.onADClicked(this), v -> {
                removeAllViews();
                listener.onADClosed(this);
            }));
            listener.onRenderSuccess(this);
            if (getParent() != null) {
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
