// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import standin.AdAnswers;

/**
 * Loads the csj vendor SDK's ads for one activity (from {@link Manager#b}). Every load answers on
 * the main looper as {@link AdAnswers} says for the slot's unit id: by default it fills.
 */
public class Loader {

    private static final int BANNER_COLOR = 0xFF1565C0;
    private static final int NATIVE_COLOR = 0xFF2E7D32;
    private static final int INTERSTITIAL_COLOR = 0xFF6A1B9A;
    private static final int DRAW_COLOR = 0xFFC62828;

    private final Activity activity;

    Loader(Activity activity) {
        this.activity = activity;
    }

    /** Banner. */
    public void b(a_2 slot, r.g_2 listener) {
        express(slot, listener, BANNER_COLOR);
    }

    /** Draw video. */
    public void d(a_2 slot, r.g_2 listener) {
        express(slot, listener, DRAW_COLOR);
    }

    /** Interstitial. */
    public void c(a_2 slot, r.g_2 listener) {
        express(slot, listener, INTERSTITIAL_COLOR);
    }

    /** Native express. */
    public void a(a_2 slot, r.g_2 listener) {
        express(slot, listener, NATIVE_COLOR);
    }

    /** Full-screen video: the ad, then its video cached. */
    public void a(a_2 slot, r.d_2 listener) {
        answer(slot.unitId, () -> {
            listener.onFullScreenVideoAdLoad(new g0());
            AdAnswers.post(listener::onFullScreenVideoCached);
        }, listener::onError);
    }

    /** Reward video: the ad, then its video cached. */
    public void a(a_2 slot, r.h_2 listener) {
        boolean rewardCheckPasses = s.rewardCheckPasses(slot.unitId);
        answer(slot.unitId, () -> {
            listener.onRewardVideoAdLoad(new o0(rewardCheckPasses));
            AdAnswers.post(listener::onRewardVideoCached);
        }, listener::onError);
    }

    /** Splash; the stand-in answers at once, so the tolerated time never runs out. */
    public void a(a_2 slot, r.i_2 listener, int tolerateTime) {
        answer(slot.unitId, () -> listener.onSplashAdLoad(new q0(activity)), listener::onError);
    }

    /** Express ads in one batch of the slot's count, or in the pieces set for the unit. */
    private void express(a_2 slot, r.g_2 listener, int color) {
        answer(slot.unitId, () -> {
            int[] sizes = s.batchSizes(slot.unitId, slot.count);
            long gap = s.batchGap(slot.unitId);
            for (int i = 0; i < sizes.length; i++) {
                int size = sizes[i];
                AdAnswers.postDelayed(() -> listener.onNativeExpressAdLoad(batch(slot, size, color)), gap * i);
            }
        }, listener::onError);
    }

    private List<n0> batch(a_2 slot, int size, int color) {
        List<n0> ads = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ads.add(new n0(activity, color, slot.width, slot.height));
        }
        return ads;
    }

    /** Posts the fill, or the no-fill / error answer; a silent unit gets nothing. */
    private static void answer(String unitId, Runnable fill, BiConsumer<Integer, String> onError) {
        int answer = AdAnswers.answer(unitId);
        if (answer == AdAnswers.FILL) {
            AdAnswers.post(fill);
        } else if (answer != AdAnswers.SILENT) {
            int code = AdAnswers.errorCode(unitId);
            String message = AdAnswers.errorMessage(unitId);
            AdAnswers.post(() -> onError.accept(code, message));
        }
    }
}
