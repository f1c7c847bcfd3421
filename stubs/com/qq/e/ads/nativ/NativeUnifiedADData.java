// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import standin.AdAnswers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One native unified video ad, laid out by the caller. It has no images; its video is a brown
 * placeholder in the bound MediaView that plays for a few seconds once bound. Clicks on the bound
 * views or the placeholder are the ad's clicks; the placeholder's close control stops the video.
 * It is a browse ad unless a test made its unit's ads app ads ({@link #setAppStatus}).
 */
public class NativeUnifiedADData {

    private static final int COLOR = 0xFF4E342E;
    private static final long VIDEO_MILLIS = 5000;
    private static final Map<String, int[]> APP_STATUS = new HashMap<>();

    private final String posId;
    private final int[] app;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    /** Counts the play, pause and stop calls; a video event is dropped once a later call came. */
    private int calls;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
        this.app = APP_STATUS.get(posId);
    }

    /**
     * Test control: ads loaded from now on for the unit are app ads with this app status and
     * download progress.
     */
    public static void setAppStatus(String unitId, int status, int progress) {
        APP_STATUS.put(unitId, new int[]{status, progress});
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    /**
     * A fixed title here, and getDesc gives the unit id; the vendor's ads give their own title and
     * description.
     */
    public String getTitle() {
        return "AD";
    }

    public String getDesc() {
        return posId;
    }

    /** Every stand-in ad is a video ad (2). */
    public int getAdPatternType() {
        // Fixed here, unlike the vendor's ads, whose pattern type follows their content.
        return 2;
    }

    public boolean isAppAd() {
        return app != null;
    }

    public int getAppStatus() {
        return app == null ? 0 : app[0];
    }

    public int getProgress() {
        return app == null ? 0 : app[1];
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /** Makes the click views report clicks; the ad reports its exposure after this call. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        // The context, container and logo params are ignored here; the vendor's SDK uses the
        // container to show the ad and places its logo with those params.
        for (View view : clickViews) {
            view.setOnClickListener(v -> clicked());
        }
        AdAnswers.post(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    /** Puts the placeholder video in the media view and starts it. */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        mediaListener = listener;
        mediaView.removeAllViews();
        mediaView.addView(AdAnswers.placeholder(mediaView.getContext(), COLOR, v -> clicked(), v -> stopVideo()));
        startVideo();
    }

    public void startVideo() {
        play(++calls, true);
    }

    public void resumeVideo() {
        play(++calls, false);
    }

    public void pauseVideo() {
        report(++calls, () -> mediaListener.onVideoPause());
    }

    public void stopVideo() {
        report(++calls, () -> mediaListener.onVideoStop());
    }

    public void destroy() {
        calls++;
        eventListener = null;
        mediaListener = null;
    }

    private void clicked() {
        if (eventListener != null) {
            eventListener.onADClicked();
        }
    }

    /** Reports start (or resume) now and completion when the video has played through. */
    private void play(int call, boolean start) {
        report(call, () -> {
            if (start) {
                mediaListener.onVideoStart();
            } else {
                mediaListener.onVideoResume();
            }
            AdAnswers.postDelayed(() -> {
                if (call == calls && mediaListener != null) {
                    mediaListener.onVideoCompleted();
                }
            }, VIDEO_MILLIS);
        });
    }

    private void report(int call, Runnable event) {
        AdAnswers.post(() -> {
            if (call == calls && mediaListener != null) {
                event.run();
            }
        });
    }
}
