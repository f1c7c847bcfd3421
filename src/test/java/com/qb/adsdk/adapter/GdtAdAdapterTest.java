/*
 * Drives GdtAdAdapter directly on a Robolectric activity. Each test calls one load method with a
 * vendor unit parsed from a one-unit policy JSON, runs the main looper, clicks the placeholder
 * views that appear, and compares the ordered names in events. Rec and DrawRec are inner classes
 * writing into that shared list, and they keep the wrappers handed to onAdLoad so tests can render
 * one into box. flag is the timeout array given to every load; setting flag[0] decides whether
 * errors keep the vendor code and whether late answers are delivered.
 */
package com.qb.adsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.R;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import standin.AdAnswers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * GdtAdAdapter's seven ad types on the ylh vendor SDK stand-in, its timeout flag and the draw
 * video's action label.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtAdAdapterTest {

    /**
     * Written by both Rec and DrawRec. JUnit builds a new test instance per test, so every test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final Rec rec = new Rec();
    private final DrawRec drawRec = new DrawRec();
    /**
     * A one-element array so the adapter sees writes to flag[0] made after a load has started.
     * Tests set it to true to mark the unit as timed out.
     */
    private final boolean[] flag = {false};
    private Activity activity;
    private FrameLayout box;
    private GdtAdAdapter adapter;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ImageLoader is a process-wide singleton, so only the first test in the process
        // initialises it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        box = new FrameLayout(activity);
        adapter = new GdtAdAdapter();
        // Only the vendor entry matters here (ylh, unionAppId app1); the unit id "u" is never
        // loaded.
        adapter.init(activity, config("u").getVendors().get(0), false, false);
    }

    @After
    public void tearDown() {
        AdAnswers.reset();
    }

    @Test
    public void splashLoadsShowsClicksAndIsDismissed() throws Exception {
        // The placeholder goes into box as child 0.
        adapter.loadSplashAd(activity, unit("splash"), box, 3000, flag, rec);
        idle();
        tapAdAndClose(box.getChildAt(0));
        assertEquals(List.of("load", "show", "click", "close"), events);
        // Closing the splash must also remove its view from box.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void bannerLoadsShowsClicksAndCloses() throws Exception {
        adapter.loadBannerAd(activity, unit("banner"), box, 320, 50, flag, rec);
        idle();
        // The banner placeholder is one level deeper, inside the view the adapter adds to box.
        tapAdAndClose(((ViewGroup) box.getChildAt(0)).getChildAt(0));
        assertEquals(List.of("load", "show", "click", "close"), events);
    }

    @Test
    public void nativeExpressLoadsTheBatchAndReportsUnderTheRenderedAdsId() throws Exception {
        // Asks for 2 ads and renders the second, so the expected events prove that callbacks carry
        // that ad's own id.
        adapter.loadNativeExpressAd(activity, unit("native"), 300, 2, flag, rec);
        idle();
        assertEquals(2, rec.natives.size());
        AdSdkManager.NativeExpressAdWrapper ad = rec.natives.get(1);
        ad.render(box);
        idle();
        tapAdAndClose(((ViewGroup) box.getChildAt(0)).getChildAt(0));
        String id = ad.getId();
        assertEquals(List.of("load", "show:" + id, "click:" + id, "close:" + id), events);
    }

    @Test
    public void interstitialShowsOnLoadOverTheActivity() throws Exception {
        adapter.loadInterstitialAd(activity, unit("inter"), 300, flag, rec);
        idle();
        // The interstitial is added over the activity content, so the last content child is the
        // ad. After close it must have no parent.
        View ad = overContent();
        tapAdAndClose(ad);
        assertEquals(List.of("load", "show", "click", "close"), events);
        assertNull(ad.getParent());
    }

    @Test
    public void fullVideoShowsOnLoadWithoutAutoShow() throws Exception {
        // With autoShow false the ad is still shown once cached, so "cached" comes before "show".
        adapter.loadFullVideoAd(activity, unit("full"), false, flag, rec);
        idle();
        tapAdAndClose(overContent());
        assertEquals(List.of("load", "cached", "show", "click", "close"), events);
    }

    @Test
    public void rewardVideoShowsWhenCachedAndGrantsTheReward() throws Exception {
        adapter.loadRewardVideoAd(activity, unit("reward"), true, flag, rec);
        idle();
        // Six simulated seconds let the video complete, so "complete" and "reward" come before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tapAdAndClose(overContent());
        assertEquals(List.of("load", "cached", "show", "complete", "reward", "click", "close"), events);
    }

    @Test
    public void drawVideoPlaysLoopsAndReportsClicksUnderItsId() throws Exception {
        adapter.loadDrawVideoAd(activity, unit("draw"), 2, flag, drawRec);
        idle();
        assertEquals(2, drawRec.draws.size());
        AdSdkManager.DrawVideoAdWrapper ad = drawRec.draws.get(0);
        ad.render(box);
        idle();
        // Six seconds of playback. The expected start, complete, start sequence shows the video
        // restarting after it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The action button's click is reported with the wrapper's id.
        box.findViewById(R.id.btn_download).performClick();
        String id = ad.getId();
        assertEquals(List.of("load", "show:" + id, "start:" + id, "complete:" + id, "start:" + id, "click:" + id),
                events);
    }

    @Test
    public void setTimeoutFlagTurnsVendorErrorsIntoTimeoutCodes() throws Exception {
        // Unit "bad" is scripted to fail with code 5004 and message "no ad".
        AdAnswers.error("bad", 5004, "no ad");
        adapter.loadSplashAd(activity, unit("bad"), box, 3000, flag, rec);
        idle();
        // With the flag false, the first failure keeps vendor code 5004. Once the flag is true the
        // same failure becomes splash -100055, reward -100066 and banner -100077.
        flag[0] = true;
        adapter.loadSplashAd(activity, unit("bad"), box, 3000, flag, rec);
        adapter.loadRewardVideoAd(activity, unit("bad"), false, flag, rec);
        adapter.loadBannerAd(activity, unit("bad"), box, 320, 50, flag, rec);
        idle();
        assertEquals(List.of("error 5004", "error -100055", "error -100066", "error -100077"), events);
    }

    @Test
    public void loadsAnsweringAfterTheTimeoutAreDropped() throws Exception {
        FrameLayout splashBox = new FrameLayout(activity);
        adapter.loadSplashAd(activity, unit("late"), splashBox, 3000, flag, rec);
        adapter.loadRewardVideoAd(activity, unit("late"), false, flag, rec);
        adapter.loadBannerAd(activity, unit("late"), box, 320, 50, flag, rec);
        // Taken before the looper runs, so the last assertion shows no view was added over the
        // content.
        View content = overContent();
        // Set before any answer is delivered, so all three loads answer after the timeout and must
        // be dropped: no callbacks and no views.
        flag[0] = true;
        idle();
        assertTrue(events.isEmpty());
        assertEquals(0, splashBox.getChildCount());
        assertEquals(0, box.getChildCount());
        assertEquals(content, overContent());
    }

    @Test
    public void drawVideoActionShowsTheDownloadProgress() throws Exception {
        // Scripts unit "app" with status 4 and progress 42. The action button is expected to read
        // "42%".
        NativeUnifiedADData.setAppStatus("app", 4, 42);
        adapter.loadDrawVideoAd(activity, unit("app"), 1, flag, drawRec);
        idle();
        drawRec.draws.get(0).render(box);
        assertEquals("42%", ((Button) box.findViewById(R.id.btn_download)).getText().toString());
    }

    private static void idle() {
        // Runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the placeholder's "AD" word, then its close control. */
    private static void tapAdAndClose(View placeholder) {
        ((ViewGroup) placeholder).getChildAt(0).performClick();
        ((ViewGroup) placeholder).getChildAt(1).performClick();
    }

    private View overContent() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Last child of the content frame, where over-the-activity ads are added.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static AdPolicyConfig config(String unitId) throws Exception {
        // Builds a fresh config on each call. Only the ylh vendor and the single vendor unit with
        // the given id are used.
        return AdPolicyConfig.parse(new JSONObject("{\"enabled\":true,"
                + "\"vendors\":[{\"vendor\":\"ylh\",\"unionAppId\":\"app1\"}],"
                + "\"units\":[{\"id\":\"p1\",\"type\":\"splash\",\"enabled\":true,\"loadTimeout\":5000,"
                + "\"unitLoadTimeout\":3000,\"vendorUnits\":[{\"vendor\":\"ylh\",\"unitId\":\"" + unitId + "\"}]}]}"));
    }

    private static AdPolicyConfig.VendorUnitConfig unit(String unitId) throws Exception {
        // First unit's first vendor unit, carrying the given unitId.
        return config(unitId).getUnits().get(0).getVendorUnits().get(0);
    }

    /** Records the single-ad and native express callbacks. */
    private class Rec implements IAdManager.SplashAdListener, IAdManager.BannerAdListener,
            IAdManager.InterstitialAdListener, IAdManager.RewardVideoAdListener,
            IAdManager.FullVideoAdListener, IAdManager.NativeExpressAdListener {

        /**
         * Every wrapper list passed to onAdLoad, in order.
         */
        final List<AdSdkManager.NativeExpressAdWrapper> natives = new ArrayList<>();

        @Override public void onAdLoad() { events.add("load"); }
        @Override public void onAdLoad(AdSdkManager.BannerAdWrapper wrapper) { events.add("load"); }
        @Override public void onAdLoad(List<AdSdkManager.NativeExpressAdWrapper> ads) {
            natives.addAll(ads);
            events.add("load");
        }
        @Override public void onVideoCached() { events.add("cached"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdShow(String id) { events.add("show:" + id); }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onAdClick(Object... ext) { events.add("click"); }
        @Override public void onAdClick(String id, Object... ext) { events.add("click:" + id); }
        @Override public void onVideoComplete(Object... ext) { events.add("complete"); }
        @Override public void onReward() { events.add("reward"); }
        @Override public void onSkip() { events.add("skip"); }
        /**
         * onAdClose and onAdDismiss both record "close", so one expected list fits every ad type.
         */
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdClose(String id) { events.add("close:" + id); }
        @Override public void onAdDismiss() { events.add("close"); }
        @Override public void onError(int code, String msg) { events.add("error " + code); }
        @Override public void onError(String id, int code, String msg) { events.add("error " + code); }
    }

    /** Records the draw video callbacks. */
    private class DrawRec implements IAdManager.DrawVideoAdListener {

        /**
         * Draw wrappers from onAdLoad, kept for render and getId.
         */
        final List<AdSdkManager.DrawVideoAdWrapper> draws = new ArrayList<>();

        @Override public void onAdLoad(List<AdSdkManager.DrawVideoAdWrapper> ads) {
            draws.addAll(ads);
            events.add("load");
        }
        @Override public void onAdShow(String id) { events.add("show:" + id); }
        @Override public void onAdClick(String id) { events.add("click:" + id); }
        @Override public void onVideoStart(String id) { events.add("start:" + id); }
        @Override public void onVideoComplete(String id, Object... ext) { events.add("complete:" + id); }
        @Override public void onVideoPause(String id) { events.add("pause:" + id); }
        @Override public void onVideoResume(String id) { events.add("resume:" + id); }
        @Override public void onError(String id, int code, String msg) { events.add("error " + code); }
    }
}
