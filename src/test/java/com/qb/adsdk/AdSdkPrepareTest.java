/*
 * Checks three things: a load before init fails at once; a failed config fetch answers every
 * waiting load with ERR_CONFIG; and a later load fetches again.
 */
package com.qb.adsdk;

import static com.qb.adsdk.SdkHarness.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qb.adsdk.SdkHarness.Recorder;
import com.qb.adsdk.callback.AdSplashResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/**
 * The policy config's fetch. This class runs in a JVM of its own (surefire's reuseForks is off),
 * so the SDK starts uninitialised.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkPrepareTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Recorder<AdSplashResponse> splash() {
        Recorder<AdSplashResponse> recorder = new Recorder<>();
        AdSdkManager.getInstance().loadSplashAd(activity, "splash_main",
                new AdLoadParam().setContainer(new FrameLayout(activity)), recorder);
        return recorder;
    }

    @Test
    public void beforeInitAndOnAFailedFetchEveryWaiterHearsAnErrorAndTheNextLoadTriesAgain() throws Exception {
        // There is no await here, because the not-initialised error reaches the recorder during
        // the load call itself.
        assertEquals(List.of("error " + AdSdkManager.ERR_NOT_INIT), splash().calls);

        int port = SdkHarness.freePort();
        // Nothing listens on the free port yet, so the config fetch fails.
        AdSdkManager.getInstance().init(activity, "demo", "http://localhost:" + port, false);
        Recorder<AdSplashResponse> first = splash();
        Recorder<AdSplashResponse> second = splash();
        String failed = "error " + AdSdkManager.ERR_CONFIG;
        // equals checks the whole list, so each of the two waiting loads must hear the failure
        // exactly once.
        await(() -> first.calls.equals(List.of(failed)) && second.calls.equals(List.of(failed)));

        // Starting the server on the same port lets the next loads' fetch succeed without a new
        // init.
        StandInServer.start(port);
        Recorder<AdSplashResponse> third = splash();
        Recorder<AdSplashResponse> fourth = splash();
        await(() -> third.calls.contains("loaded") && fourth.calls.contains("loaded"));
    }

    @Test
    public void anUnknownAppGetsNoConfig() throws Exception {
        // An app key that gets no config ends the load with ERR_CONFIG.
        SdkHarness.init("nobody");
        Recorder<AdSplashResponse> recorder = splash();
        await(() -> recorder.calls.equals(List.of("error " + AdSdkManager.ERR_CONFIG)));
    }
}
