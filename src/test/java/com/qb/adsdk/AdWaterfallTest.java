/*
 * Drives splash and banner loads against the demo config and AdAnswers, then checks the recorder's
 * calls and the events the SDK reported. The codes asserted are -9999 when ads are off, -10011 to
 * -10014 for position errors, -99 when every unit failed and -200 for the position timeout. pass
 * moves the clock in milliseconds, so the timeouts fire without real waiting. The banner helpers
 * find the unit that loaded by comparing the reported LOAD events before and after.
 */
package com.qb.adsdk;

import static com.qb.adsdk.SdkHarness.await;
import static com.qb.adsdk.SdkHarness.container;
import static com.qb.adsdk.SdkHarness.pass;
import static com.qb.adsdk.SdkHarness.reported;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.qb.adsdk.SdkHarness.Recorder;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.AdEvent;
import com.qb.adsdk.filter.SpDataStore;
import com.qb.adsdk.internal.AdSplashController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import standin.AdAnswers;

/**
 * AdController's error paths and its waterfall over the demo config (each position: a csj unit,
 * then a ylh unit; unit timeout 2 s, position timeout 3 s), and frequency capping as the waterfall
 * meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {

    private static final AdSdkManager SDK = AdSdkManager.getInstance();

    @After
    public void tearDown() {
        AdAnswers.reset();
    }

    private static Recorder<AdSplashResponse> splash(Activity activity, String position) {
        Recorder<AdSplashResponse> recorder = new Recorder<>();
        SDK.loadSplashAd(activity, position, new AdLoadParam().setContainer(container(activity)), recorder);
        return recorder;
    }

    @Test
    public void adsSwitchedOffGiveMinus9999() throws Exception {
        Recorder<AdSplashResponse> recorder = splash(SdkHarness.init("demo_off"), "splash_main");
        // The demo_off app has its ads switched off, so the load ends with -9999 and nothing else.
        await(() -> recorder.calls.equals(List.of("error -9999")));
    }

    @Test
    public void positionErrorsHaveTheirOwnCodes() throws Exception {
        Activity activity = SdkHarness.init("demo");
        Recorder<AdSplashResponse> unknown = splash(activity, "nowhere");
        Recorder<AdBannerResponse> mismatch = new Recorder<>();
        SDK.loadBannerAd(activity, "splash_main", new AdLoadParam(), mismatch);
        Recorder<AdSplashResponse> disabled = splash(activity, "splash_off");
        Recorder<AdSplashResponse> empty = splash(activity, "splash_empty");
        // The test waits for four calls in total before the asserts, so each recorder has had its
        // one answer.
        await(() -> unknown.calls.size() + mismatch.calls.size() + disabled.calls.size() + empty.calls.size() == 4);
        assertEquals(List.of("error -10011"), unknown.calls);
        // -10012 comes from loading a banner on a splash position.
        assertEquals(List.of("error -10012"), mismatch.calls);
        assertEquals(List.of("error -10014"), disabled.calls);
        assertEquals(List.of("error -10013"), empty.calls);
    }

    @Test
    public void aUnitErrorMovesToTheNextUnitAndNoneLeftGivesMinus99() throws Exception {
        Activity activity = SdkHarness.init("demo");
        // A 500 error on the csj unit moves the waterfall on to ylh, which loads. The csj ERROR
        // event is awaited separately, without assuming it comes before the load.
        AdAnswers.error("csj_splash_main", 500, "broken");
        Recorder<AdSplashResponse> next = splash(activity, "splash_main");
        await(() -> next.calls.contains("loaded") && reported("ylh_splash_main", AdEvent.LOAD));
        await(() -> reported("csj_splash_main", AdEvent.ERROR));

        // The csj error answer is still set, so with ylh also unfilled no unit is left and the
        // caller gets -99.
        AdAnswers.noFill("ylh_splash_main");
        Recorder<AdSplashResponse> none = splash(activity, "splash_main");
        await(() -> none.calls.equals(List.of("error -99")));
    }

    @Test
    public void aUnitTimeoutMovesOnAndThePositionTimeoutGivesMinus200() throws Exception {
        Activity activity = SdkHarness.init("demo");
        // The silent csj unit never answers; waiting for its REQ_AD makes the clock move only
        // after the request has gone out.
        AdAnswers.silent("csj_splash_main");
        Recorder<AdSplashResponse> next = splash(activity, "splash_main");
        await(() -> reported("csj_splash_main", AdEvent.REQ_AD));
        // 2000 ms is exactly the unit timeout, so the csj unit times out and ylh loads.
        pass(2000);
        await(() -> next.calls.contains("loaded") && reported("csj_splash_main", AdEvent.TIME_OUT));

        AdAnswers.silent("ylh_splash_main");
        Recorder<AdSplashResponse> late = new Recorder<>();
        // A controller built directly lets the test load the same instance again after it has
        // failed.
        AdSplashController controller = new AdSplashController();
        controller.setAdListener(late);
        controller.setAdParam(new AdLoadParam().setContainer(container(activity)));
        controller.load(activity, "splash_main");
        await(() -> reported("csj_splash_main", AdEvent.REQ_AD));
        pass(2000);
        // 2000 ms ends the csj unit's turn, and the further 1000 ms brings the total to the 3 s
        // position timeout while the silent ylh unit never answers.
        pass(1000);
        await(() -> late.calls.equals(List.of("error -200")));

        AdAnswers.reset();
        // With the answers reset the same controller loads, so a position timeout doesn't leave it
        // unusable.
        controller.load(activity, "splash_main");
        await(() -> late.calls.contains("loaded"));
    }

    /**
     * Loads the banner position and shows what loads; gives the vendor of the unit that loaded.
     */
    private static String bannerShown(Activity activity, String position) throws Exception {
        Recorder<AdBannerResponse> recorder = new Recorder<>();
        recorder.whenLoaded = loaded -> loaded.response.show(container(activity), loaded);
        List<String> before = loadedUnits();
        SDK.loadBannerAd(activity, position, new AdLoadParam().setContainer(container(activity)), recorder);
        // Ends either on -99, or once the show has happened and a new LOAD event has been
        // reported.
        await(() -> recorder.calls.contains("error -99")
                || recorder.calls.contains("show") && loadedUnits().size() > before.size());
        List<String> after = loadedUnits();
        after.removeAll(before);
        // Removing the earlier entries leaves the unit that just loaded, and its first three
        // characters are the vendor prefix, as in csj_banner_capped.
        return after.isEmpty() ? "none" : after.get(0).substring(0, 3);
    }

    private static List<String> loadedUnits() {
        List<String> units = new ArrayList<>();
        for (JSONObject event : SdkHarness.events()) {
            if (event.optInt("type") == AdEvent.LOAD && !event.isNull("unitId")) {
                // Adding the request id makes a second load of the same unit a new entry, so
                // removeAll in bannerShown doesn't erase it.
                units.add(event.optString("unitId") + event.optString("unitReqId"));
            }
        }
        return units;
    }

    @Test
    public void cappingSkipsAUnitWithinItsIntervalAndPastItsDailyImpressions() throws Exception {
        Activity activity = SdkHarness.init("demo");
        assertEquals("csj", bannerShown(activity, "banner_capped"));
        // The second load finds csj inside its request interval, skips it with ERR_TIME_INTERVAL
        // and shows ylh.
        assertEquals("ylh", bannerShown(activity, "banner_capped"));
        await(() -> reported("csj_banner_capped", AdEvent.ERR_TIME_INTERVAL));
        // The third load finds csj still inside its interval and ylh past its daily impressions,
        // so nothing shows.
        assertEquals("none", bannerShown(activity, "banner_capped"));
        await(() -> reported("ylh_banner_capped", AdEvent.ERR_IMPRESSION));
    }

    /**
     * A unit that reached its daily cap yesterday leads the rotation again today.
     */
    @Test
    public void aCapReachedOnAnEarlierDayNoLongerDemotesTheUnit() throws Exception {
        // The start of yesterday in the device's zone, as epoch seconds.
        long yesterday = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // The records are written before init and load, under the banner_cycle position; both are
        // dated yesterday, and the csj one carries a klin of 10.
        new SpDataStore(RuntimeEnvironment.getApplication()).set("kall", new JSONObject().put("banner_cycle", new JSONArray()
                .put(new JSONObject().put("kuid", "csj_banner_cycle").put("kzc", yesterday).put("klin", 10))
                .put(new JSONObject().put("kuid", "ylh_banner_cycle").put("kzc", yesterday))));
        assertEquals("csj", bannerShown(SdkHarness.init("demo"), "banner_cycle"));
    }

    @Test
    public void cycleRotationMovesOnAfterEachUnitsTurnThenStartsOver() throws Exception {
        Activity activity = SdkHarness.init("demo");
        List<String> shown = new ArrayList<>();
        // Four loads in a row trace the rotation: csj twice, then ylh, then csj again.
        for (int i = 0; i < 4; i++) {
            shown.add(bannerShown(activity, "banner_cycle"));
        }
        assertEquals(List.of("csj", "csj", "ylh", "csj"), shown);
    }
}
