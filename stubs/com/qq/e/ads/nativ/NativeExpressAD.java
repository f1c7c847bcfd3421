// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.AdAnswers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native express ads: a filled load hands over as many NativeExpressADViews as were asked
 * for, each showing its placeholder once rendered.
 */
public class NativeExpressAD {

    /** What a native express load and its views report. */
    public interface NativeExpressADListener {

        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    private final Activity activity;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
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

    public void loadAD(int count) {
        AdAnswers.post(() -> {
            int answer = AdAnswers.answer(posId);
            if (answer == AdAnswers.FILL) {
                List<NativeExpressADView> views = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(activity, listener));
                }
                listener.onADLoaded(views);
            } else if (answer != AdAnswers.SILENT) {
                listener.onNoAD(AdError.forUnit(posId));
            }
        });
    }
}
