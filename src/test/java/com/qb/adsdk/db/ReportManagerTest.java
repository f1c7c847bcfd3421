/*
 * Checks event reporting end to end through SdkHarness: a splash load against the server with a
 * click, an upload to a closed port followed by a retry, DbHelper queries on their own, and
 * AdLoadWrapperListener given a proxy IAdController. queued reads the rows still held in
 * persistence. uploaded is true only once an event with the reqId has been seen and the queue is
 * empty. Tests combine pass, which advances the looper clock, with await, which polls in real
 * time.
 */
package com.qb.adsdk.db;

import static com.qb.adsdk.SdkHarness.await;
import static com.qb.adsdk.SdkHarness.pass;
import static com.qb.adsdk.SdkHarness.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qb.adsdk.AdLoadParam;
import com.qb.adsdk.AdReporter;
import com.qb.adsdk.AdSdkManager;
import com.qb.adsdk.SdkHarness;
import com.qb.adsdk.SdkHarness.Recorder;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.AdEvent;
import com.qb.adsdk.constant.AdType;
import com.qb.adsdk.internal.AdLoadWrapperListener;
import com.qb.adsdk.internal.IAdController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Event reporting: queued in SQLite, uploaded to the ad backend, and deleted once it took them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    private static List<String> queued() {
        // Up to 1000 rows of every key.
        return DbMgr.getInstance().getPersistence().loadEvents(1000, null, null);
    }

    private static boolean uploaded(String reqId) {
        for (JSONObject event : SdkHarness.events()) {
            if (reqId.equals(event.optString("reqId"))) {
                // events() includes queued rows, so finding the reqId alone proves nothing. An
                // empty queue means it was seen in the server's printed lines.
                return queued().isEmpty();
            }
        }
        return false;
    }

    @Test
    public void aLoadShowAndClickEndUploadedWithTheQueueEmpty() throws Exception {
        Activity activity = SdkHarness.init("demo");
        Recorder<AdSplashResponse> recorder = new Recorder<>();
        // Shows the ad from inside onLoaded into the harness container, with the recorder as its
        // interaction listener.
        recorder.whenLoaded = loaded -> loaded.response.show(SdkHarness.container(activity), loaded);
        AdSdkManager.getInstance().loadSplashAd(activity, "splash_main",
                new AdLoadParam().setContainer(SdkHarness.container(activity)), recorder);
        await(() -> recorder.calls.contains("show"));
        // Searches the whole window for the "AD" placeholder and clicks it.
        SdkHarness.clickAd(activity.getWindow().getDecorView());
        // Advances the looper clock so delayed work posted on it becomes due before polling
        // starts.
        pass(1000);
        await(() -> queued().isEmpty() && reported("csj_splash_main", AdEvent.CLICK));
        // Beside the click, the unit's request, actual load, load and show events must all have
        // been reported.
        for (int type : new int[]{AdEvent.REQ_AD, AdEvent.LOAD_ACTUAL, AdEvent.LOAD, AdEvent.SHOW}) {
            assertTrue("event " + type, reported("csj_splash_main", type));
        }
    }

    @Test
    public void aFailedUploadKeepsTheRowsForTheNextSend() throws Exception {
        SdkHarness.init("demo");
        // Re-points the SDK at a port nobody listens on, so the upload of the next event fails.
        AdSdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "demo",
                "http://localhost:" + SdkHarness.freePort(), false);
        AdReporter.getInstance().reportLoadStart("kept", AdType.SPLASH, "splash_main");
        await(() -> queued().size() == 1);
        pass(1000);
        // Real time for the failed attempt to finish. The row must still be queued afterwards.
        Thread.sleep(300);
        assertEquals(1, queued().size());

        // Back to the harness host, so the next send can take both the kept row and the new one.
        SdkHarness.init("demo");
        AdReporter.getInstance().reportLoadStart("sent", AdType.SPLASH, "splash_main");
        pass(1000);
        await(() -> uploaded("kept") && uploaded("sent"));
    }

    @Test
    public void dbHelperLoadsByKeyUpToTheLimitAndDeletesWhatItLoaded() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication(), "events.db");
        for (String event : new String[]{"a1", "b1", "a2", "a3"}) {
            // The key is the first letter: three rows under "a", one under "b".
            db.insertEvent(event, event.substring(0, 1));
        }
        List<Long> ids = new ArrayList<>();
        // Limit 2 with key "a". The ids list receives the ids of the loaded rows, which
        // deleteEvents then uses.
        List<String> loaded = db.loadEvents(2, ids, "a");
        assertEquals(2, loaded.size());
        assertTrue(loaded.stream().allMatch(event -> event.startsWith("a")));
        db.deleteEvents(DbHelper.TABLE_EVENT, ids);
        List<String> left = db.loadEvents(10, null, null);
        left.sort(null);
        List<String> expected = new ArrayList<>(List.of("a1", "a2", "a3"));
        // Which two a-rows are loaded is not fixed, so the expected rest is computed from what
        // came back.
        expected.removeAll(loaded);
        expected.add("b1");
        assertEquals(expected, left);

        // A table name that does not exist must not leave a transaction open.
        db.deleteEvents("missing", ids);
        assertFalse(db.getWritableDatabase().inTransaction());
    }

    @Test
    public void aLoadAfterItsUnitTimedOutReportsEvent6ButNot2AndIsDropped() throws Exception {
        SdkHarness.init("demo");
        List<String> calls = new ArrayList<>();
        IAdController controller = (IAdController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAdController.class}, (proxy, method, args) -> {
                    // Records the method name, plus the second argument when there are at least
                    // two.
                    calls.add(method.getName() + (args != null && args.length > 1 ? " " + args[1] : ""));
                    // createAdEvent gets an empty ReportData and physicalTimeout gets false;
                    // everything else returns null.
                    return method.getName().equals("createAdEvent") ? new ReportDatas.ReportData<>(new HashMap<>())
                            : method.getName().equals("physicalTimeout") ? false : null;
                });
        Recorder<String> recorder = new Recorder<>();
        AdLoadWrapperListener<String> listener =
                AdLoadWrapperListener.wrap(recorder, new AdPolicyConfig.VendorUnitConfig(), 2000, controller);
        pass(2000);
        listener.onLoaded("late");
        // Expected order: event 4 reported at wrap time, physicalTimeout queried, nextLoadActual,
        // then event 6 created for the late answer, with no event 2.
        assertEquals(List.of("reportAdEvent 4", "physicalTimeout", "nextLoadActual", "createAdEvent 6"), calls);
        // The late load reaches the caller's listener with no callback at all.
        assertEquals(List.of(), recorder.calls);
    }
}
