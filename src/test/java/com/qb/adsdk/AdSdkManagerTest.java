/*
 * Runs every ad type once per vendor through loadShowClick. That helper starts a load, shows the
 * response from the recorder's load callback and clicks the shown view. It then waits for the
 * recorder's calls and for the events the SDK reported. AdAnswers sets how each vendor unit
 * answers and is reset after every test. The interstitial timeout test builds its own flow, to
 * keep an ad on screen past a unit timeout.
 */
package com.qb.adsdk;

import static com.qb.adsdk.SdkHarness.await;
import static com.qb.adsdk.SdkHarness.clickAd;
import static com.qb.adsdk.SdkHarness.container;
import static com.qb.adsdk.SdkHarness.reported;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.qb.adsdk.SdkHarness.Recorder;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.AdEvent;
import com.qb.adsdk.constant.AdVendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BiConsumer;

import standin.AdAnswers;

/**
 * Each ad type through AdSdkManager's public load, on each vendor: loaded, shown and clicked, with
 * the show and the click reaching the controller's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkManagerTest {

    private static final AdSdkManager SDK = AdSdkManager.getInstance();

    @After
    public void tearDown() {
        // Clears the answers set by noFill, so the next test's units fill again.
        AdAnswers.reset();
    }

    /**
     * On the csj turn the csj unit fills; on the ylh turn it answers no fill, so the waterfall
     * reaches the ylh unit.
     */
    private <T> void loadShowClick(String position, BiConsumer<Activity, Recorder<T>> load,
                                   BiConsumer<Activity, Recorder<T>> show, String... videoCalls) throws Exception {
        // The TT turn runs with no answers set; the GDT turn first marks the csj unit as no fill.
        for (String vendor : new String[]{AdVendor.TT, AdVendor.GDT}) {
            Activity activity = SdkHarness.init("demo");
            if (vendor.equals(AdVendor.GDT)) {
                AdAnswers.noFill("csj_" + position);
            }
            Recorder<T> recorder = new Recorder<>();
            // The show runs inside the load callback, so "show" appears in the calls only after a
            // load has succeeded.
            recorder.whenLoaded = loaded -> show.accept(activity, loaded);
            load.accept(activity, recorder);
            await(() -> recorder.calls.contains("show"));
            clickAd(activity.getWindow().getDecorView());
            // The unit id joins the vendor's value and the position with an underscore, the same
            // form as the csj key given to noFill.
            String unit = vendor + "_" + position;
            // Waits for the caller's click and for the SHOW and CLICK events reported for the unit
            // that loaded on this turn.
            await(() -> recorder.calls.contains("click") && reported(unit, AdEvent.SHOW) && reported(unit, AdEvent.CLICK));
            if (videoCalls.length > 0) {
                // The main looper's clock is moved 30 s ahead, then the named calls and a COMPLETE
                // report are awaited.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                await(() -> recorder.calls.containsAll(List.of(videoCalls)) && reported(unit, AdEvent.COMPLETE));
            }
        }
    }

    @Test
    public void splash() throws Exception {
        this.<AdSplashResponse>loadShowClick("splash_main",
                (activity, r) -> SDK.loadSplashAd(activity, "splash_main", new AdLoadParam().setContainer(container(activity)), r),
                (activity, r) -> r.response.show(container(activity), r));
    }

    @Test
    public void banner() throws Exception {
        this.<AdBannerResponse>loadShowClick("banner_home",
                (activity, r) -> SDK.loadBannerAd(activity, "banner_home",
                        new AdLoadParam().setContainer(container(activity)).setWidth(320).setHeight(50), r),
                (activity, r) -> r.response.show(container(activity), r));
    }

    @Test
    public void nativeExpressBatch() throws Exception {
        // A count of 3 asks for three ads; the show step checks that all three arrived and shows
        // only the first.
        this.<List<AdNativeExpressResponse>>loadShowClick("native_feed",
                (activity, r) -> SDK.loadNativeExpressAd(activity, "native_feed", new AdLoadParam().setWidth(320).setCount(3), r),
                (activity, r) -> {
                    assertEquals(3, r.response.size());
                    r.response.get(0).show(container(activity), r);
                });
    }

    @Test
    public void interstitial() throws Exception {
        // Only a width is set, and the interstitial is shown on the activity rather than in a
        // container.
        this.<AdInterstitialResponse>loadShowClick("interstitial_main",
                (activity, r) -> SDK.loadInterstitialAd(activity, "interstitial_main", new AdLoadParam().setWidth(300), r),
                (activity, r) -> r.response.show(activity, r));
    }

    /**
     * A ylh interstitial left on screen past its unit's load timeout: its close still reaches the
     * caller, as the timeout only drops a unit that had not loaded by then.
     */
    @Test
    public void ylhInterstitialClosedAfterTheUnitTimeoutIsDismissed() throws Exception {
        Activity activity = SdkHarness.init("demo");
        // With no fill on the csj unit, the ylh unit loads and its interstitial is the one shown.
        AdAnswers.noFill("csj_interstitial_main");
        Recorder<AdInterstitialResponse> recorder = new Recorder<>();
        recorder.whenLoaded = loaded -> loaded.response.show(activity, loaded);
        SDK.loadInterstitialAd(activity, "interstitial_main", new AdLoadParam().setWidth(300), recorder);
        await(() -> recorder.calls.contains("show"));
        // 2500 ms passes the 2 s unit timeout while the ad is still open.
        SdkHarness.pass(2500);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
        // A dismiss shows that the close was still forwarded after the timeout.
        await(() -> recorder.calls.contains("dismiss"));
    }

    @Test
    public void rewardVideoRewardsTheCallerAndReportsCompletion() throws Exception {
        // Only this test names video calls, so only here does loadShowClick move the clock and
        // wait for "reward", "complete" and a COMPLETE report.
        this.<AdRewarResponse>loadShowClick("reward_main",
                (activity, r) -> SDK.loadRewardVideoAd(activity, "reward_main", new AdLoadParam(), r),
                (activity, r) -> r.response.show(activity, r), "reward", "complete");
    }

    @Test
    public void fullVideo() throws Exception {
        this.<AdFullVideoResponse>loadShowClick("full_video_main",
                (activity, r) -> SDK.loadFullVideoAd(activity, "full_video_main", new AdLoadParam(), r),
                (activity, r) -> r.response.show(activity, r));
    }

    @Test
    public void drawVideoBatch() throws Exception {
        // Works like the native batch with a count of 2: two responses must come back, and the
        // first is shown in a container.
        this.<List<AdDrawVideoResponse>>loadShowClick("draw_feed",
                (activity, r) -> SDK.loadDrawVideoAd(activity, "draw_feed", new AdLoadParam().setCount(2), r),
                (activity, r) -> {
                    assertEquals(2, r.response.size());
                    r.response.get(0).show(container(activity), r);
                });
    }
}
