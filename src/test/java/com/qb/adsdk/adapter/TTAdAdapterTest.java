/*
 * Exercises TTAdAdapter on Robolectric with the activity content set to container. recorder()
 * builds a dynamic proxy for any listener interface, naming each call and appending any Integer
 * argument or List size, so one events list serves all seven ad types. Tests start loads, advance
 * the main looper with idle(millis) so delayed deliveries and playback run, then click child 0
 * ("AD") or child 1 (close) of the placeholder views. loaded keeps the last List the proxy saw, so
 * tests can render one wrapper from a batch. tearDown runs AdAnswers.reset and s.reset after every
 * test.
 */
package com.qb.adsdk.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.s;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.bean.AdPolicyConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdAnswers;

/**
 * TTAdAdapter's seven loads on the csj stand-in, its timeout flag, its 200 ms batch window and its
 * reward check. The adapter is instrumented so that its System.currentTimeMillis() reads the same
 * clock as the main looper that delivers the stand-in's batches.
 */
@Config(instrumentedPackages = "com.qb.adsdk.adapter.TTAdAdapter")
@RunWith(RobolectricTestRunner.class)
public class TTAdAdapterTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Overwritten by every List argument, so it holds only the most recent batch.
     */
    private List<?> loaded;
    private Activity activity;
    private FrameLayout container;
    private TTAdAdapter adapter;

    @Before
    public void setUp() throws JSONException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // container is content child 0, so ads added over the activity become child 1 or later.
        activity.setContentView(container);
        adapter = new TTAdAdapter();
        // org.json accepts the unquoted keys and values in this JSON. Only the csj vendor entry is
        // used.
        adapter.init(activity, config("[{vendor:csj,unionAppId:'5000001',appName:Demo}]", "[]")
                .getVendors().get(0), false, false);
    }

    @After
    public void tearDown() {
        AdAnswers.reset();
        s.reset();
    }

    @Test
    public void splashLoadsShowsClicksAndEndsBySkipOrTimeOver() throws JSONException {
        // Each load gets its own new boolean[1], so its timeout flag stays false.
        adapter.loadSplashAd(activity, unit("splash"), container, 3000, new boolean[1],
                recorder(IAdManager.SplashAdListener.class));
        // idle(0) runs only tasks already due; delayed ones wait for a later idle.
        idle(0);
        click(container.getChildAt(0), 0);
        click(container.getChildAt(0), 1);
        assertEquals(asList("onAdLoad", "onAdShow", "onAdClick", "onAdDismiss"), events);

        events.clear();
        adapter.loadSplashAd(activity, unit("splash"), container, 3000, new boolean[1],
                recorder(IAdManager.SplashAdListener.class));
        // No clicks this time. Ten simulated seconds let the splash end on its own, so the
        // expected events drop onAdClick.
        idle(10000);
        assertEquals(asList("onAdLoad", "onAdShow", "onAdDismiss"), events);
    }

    @Test
    public void bannerLoadsShowsClicksAndClosesByDislike() throws JSONException {
        adapter.loadBannerAd(activity, unit("banner"), container, 320, 50, new boolean[1],
                recorder(IAdManager.BannerAdListener.class));
        idle(0);
        click(container.getChildAt(0), 0);
        click(container.getChildAt(0), 1);
        assertEquals(asList("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), events);
        // Closing the banner removes its view from container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsOverTheActivityAndCloses() throws JSONException {
        adapter.loadInterstitialAd(activity, unit("inter"), 300, new boolean[1],
                recorder(IAdManager.InterstitialAdListener.class));
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 1, because container is child 0.
        View ad = content.getChildAt(1);
        click(ad, 0);
        click(ad, 1);
        assertEquals(asList("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), events);
        // After close only container is left.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void nativeExpressDeliversTheCountAndEachAdShowsClicksAndCloses() throws JSONException {
        adapter.loadNativeExpressAd(activity, unit("native"), 300, 2, new boolean[1],
                recorder(IAdManager.NativeExpressAdListener.class));
        idle(0);
        ((AdSdkManager.NativeExpressAdWrapper) loaded.get(1)).render(container);
        click(container.getChildAt(0), 0);
        click(container.getChildAt(0), 1);
        // The recorder appends the list size, so "onAdLoad 2" shows both requested ads arrived in
        // one call.
        assertEquals(asList("onAdLoad 2", "onAdShow", "onAdClick", "onAdClose"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void drawVideoDeliversTheCountAndPlaysThrough() throws JSONException {
        adapter.loadDrawVideoAd(activity, unit("draw"), 2, new boolean[1],
                recorder(IAdManager.DrawVideoAdListener.class));
        idle(1000);
        ((AdSdkManager.DrawVideoAdWrapper) loaded.get(0)).render(container);
        click(container.getChildAt(0), 0);
        // Five seconds of playback after the click, so start and complete come after onAdClick.
        idle(5000);
        assertEquals(asList("onAdLoad 2", "onAdShow", "onAdClick", "onVideoStart", "onVideoComplete"), events);
    }

    @Test
    public void rewardVideoShowsOnLoadCompletesRewardsAndCloses() throws JSONException {
        // With false the ad shows as soon as it loads, so onAdShow comes before onVideoCached. The
        // full-video test passes true and expects the reverse order.
        adapter.loadRewardVideoAd(activity, unit("reward"), false, new boolean[1],
                recorder(IAdManager.RewardVideoAdListener.class));
        idle(0);
        View ad = topOfContent();
        click(ad, 0);
        idle(5000);
        // Close is clicked only after playback, so complete and reward come before onAdClose.
        click(ad, 1);
        assertEquals(asList("onAdLoad", "onAdShow", "onVideoCached", "onAdClick", "onVideoComplete",
                "onReward", "onAdClose"), events);
    }

    @Test
    public void fullVideoShowsWhenCachedCompletesAndCloses() throws JSONException {
        adapter.loadFullVideoAd(activity, unit("full"), true, new boolean[1],
                recorder(IAdManager.FullVideoAdListener.class));
        idle(0);
        View ad = topOfContent();
        click(ad, 0);
        idle(5000);
        click(ad, 1);
        assertEquals(asList("onAdLoad", "onVideoCached", "onAdShow", "onAdClick", "onVideoComplete",
                "onAdClose"), events);
    }

    @Test
    public void setTimeoutFlagTurnsErrorsIntoTimeoutCodesAndDropsLateLoads() throws JSONException {
        AdAnswers.error("broken", 500, "server error");
        // Already true. The first banner load below gets a fresh false flag instead, so its error
        // keeps vendor code 500 while the other three map to per-type codes.
        boolean[] timedOut = {true};
        adapter.loadBannerAd(activity, unit("broken"), container, 320, 50, new boolean[1],
                recorder(IAdManager.BannerAdListener.class));
        adapter.loadSplashAd(activity, unit("broken"), container, 3000, timedOut,
                recorder(IAdManager.SplashAdListener.class));
        adapter.loadRewardVideoAd(activity, unit("broken"), false, timedOut,
                recorder(IAdManager.RewardVideoAdListener.class));
        adapter.loadBannerAd(activity, unit("broken"), container, 320, 50, timedOut,
                recorder(IAdManager.BannerAdListener.class));
        idle(0);
        assertEquals(asList("onError 500", "onError -100055", "onError -100066", "onError -100077"), events);

        events.clear();
        boolean[] late = {false};
        adapter.loadSplashAd(activity, unit("late"), container, 3000, late, recorder(IAdManager.SplashAdListener.class));
        adapter.loadBannerAd(activity, unit("late"), container, 320, 50, late, recorder(IAdManager.BannerAdListener.class));
        adapter.loadInterstitialAd(activity, unit("late"), 300, late, recorder(IAdManager.InterstitialAdListener.class));
        adapter.loadNativeExpressAd(activity, unit("late"), 300, 2, late, recorder(IAdManager.NativeExpressAdListener.class));
        adapter.loadDrawVideoAd(activity, unit("late"), 2, late, recorder(IAdManager.DrawVideoAdListener.class));
        adapter.loadRewardVideoAd(activity, unit("late"), false, late, recorder(IAdManager.RewardVideoAdListener.class));
        adapter.loadFullVideoAd(activity, unit("late"), false, late, recorder(IAdManager.FullVideoAdListener.class));
        // Set before the looper delivers any answer, so all seven loads answer after the timeout.
        // No callback may fire and nothing may be added to container.
        late[0] = true;
        idle(10000);
        assertEquals(Collections.emptyList(), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAndDrawMergeBatchesOnlyInsideTheWindow() throws JSONException {
        s.pieces("merged", 50, 2, 1);
        s.pieces("partial", 150, 1, 1, 1);
        adapter.loadNativeExpressAd(activity, unit("whole"), 300, 3, new boolean[1],
                recorder(IAdManager.NativeExpressAdListener.class));
        adapter.loadNativeExpressAd(activity, unit("merged"), 300, 3, new boolean[1],
                recorder(IAdManager.NativeExpressAdListener.class));
        adapter.loadNativeExpressAd(activity, unit("partial"), 300, 3, new boolean[1],
                recorder(IAdManager.NativeExpressAdListener.class));
        // Lets every delayed delivery of the native loads finish before the draw loads start, so
        // the two groups' events do not interleave.
        idle(1000);
        adapter.loadDrawVideoAd(activity, unit("whole"), 3, new boolean[1], recorder(IAdManager.DrawVideoAdListener.class));
        adapter.loadDrawVideoAd(activity, unit("merged"), 3, new boolean[1], recorder(IAdManager.DrawVideoAdListener.class));
        adapter.loadDrawVideoAd(activity, unit("partial"), 3, new boolean[1], recorder(IAdManager.DrawVideoAdListener.class));
        idle(1000);
        // Expected sizes per load: 3, 3 and 2. The sequence occurs once for the native loads and
        // again for the draw loads, hence the doubled list.
        List<String> once = asList("onAdLoad 3", "onAdLoad 3", "onAdLoad 2");
        List<String> twice = new ArrayList<>(once);
        twice.addAll(once);
        assertEquals(twice, events);
    }

    @Test
    public void rewardIsGrantedOnlyOnAPassedCheck() throws JSONException {
        s.failRewardCheck("unchecked");
        adapter.loadRewardVideoAd(activity, unit("unchecked"), false, new boolean[1],
                recorder(IAdManager.RewardVideoAdListener.class));
        idle(5000);
        // Playback still completes, but onReward must not be recorded.
        assertTrue(events.contains("onVideoComplete"));
        assertFalse(events.contains("onReward"));
    }

    private static AdPolicyConfig config(String vendors, String units) throws JSONException {
        // The JSON is built by string concatenation, so unitId must not contain a quote.
        return AdPolicyConfig.parse(new JSONObject("{enabled:true,vendors:" + vendors + ",units:" + units + "}"));
    }

    private static AdPolicyConfig.VendorUnitConfig unit(String unitId) throws JSONException {
        // Type "t" is accepted as is; only the vendor unit returned here is used.
        return config("[]", "[{id:p1,type:t,enabled:true,loadTimeout:5000,unitLoadTimeout:3000,"
                + "vendorUnits:[{vendor:csj,unitId:'" + unitId + "'}]}]")
                .getUnits().get(0).getVendorUnits().get(0);
    }

    /** A listener of the type that records each call's name, with its code or list size. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder event = new StringBuilder(method.getName());
            // args is null for methods without parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Integer) {
                    // This is how error codes appear, as in "onError 500".
                    event.append(' ').append(arg);
                } else if (arg instanceof List) {
                    loaded = (List<?>) arg;
                    event.append(' ').append(loaded.size());
                }
            }
            events.add(event.toString());
            // null suits the void listener methods. A method returning a primitive would fail on
            // this value.
            return null;
        }));
    }

    private View topOfContent() {
        // Last child of the content frame, where reward and full-video ads are added over the
        // activity.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Clicks the placeholder's "AD" (0) or its close control (1). */
    private static void click(View ad, int child) {
        ((ViewGroup) ad).getChildAt(child).performClick();
    }

    private static void idle(long millis) {
        // Advances the shared looper clock by millis and runs everything due by then; 0 runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
