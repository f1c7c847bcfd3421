// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.AdAnswers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native unified (self-rendered) ads: a filled load hands over as many
 * NativeUnifiedADData as were asked for.
 */
public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in's placeholder video always plays the same way. */
    public void setVideoPlayPolicy(int policy) {
    }

    /** The stand-in has one kind of player. */
    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        AdAnswers.post(() -> {
            int answer = AdAnswers.answer(posId);
            if (answer == AdAnswers.FILL) {
                List<NativeUnifiedADData> ads = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(posId));
                }
                listener.onADLoaded(ads);
            } else if (answer != AdAnswers.SILENT) {
                listener.onNoAD(AdError.forUnit(posId));
            }
        });
    }
}
