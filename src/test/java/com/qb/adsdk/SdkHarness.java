/*
 * Gives tests one shared SDK backend: host() starts StandInServer once on a free port and copies
 * everything written to System.out into a buffer, so lines the server prints can be read back.
 * init points AdSdkManager at that URL and builds an activity holding an empty FrameLayout, which
 * container returns. await and pass drive the Robolectric main looper. events merges rows still
 * queued in DbMgr's persistence with the printed "event " lines, and reported searches them.
 * Recorder keeps callback names in call order for assertions.
 */
package com.qb.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.db.DbMgr;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * Runs the SDK against the stand-in server on a port of its own, and reads the events the SDK
 * reported: those still queued in SQLite and those the server printed.
 */
public final class SdkHarness {

    /**
     * Static and never cleared, so events() also returns lines printed by earlier tests in the
     * same JVM. StringBuffer synchronizes each append.
     */
    private static final StringBuffer PRINTED = new StringBuffer();
    /**
     * Null until the first host() call, then reused, so the server and the System.out copy are set
     * up only once while this class stays loaded.
     */
    private static String host;

    private SdkHarness() {
    }

    public static String host() throws Exception {
        if (host == null) {
            // The previous stream is kept so output still reaches the console. Each byte is cast
            // to a char, so only single-byte (ASCII) text reads back intact.
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    PRINTED.append((char) b);
                }
            }, true));
            // Capture is installed before the server starts, so its first output is kept. Port 0
            // lets the OS choose, and the URL uses the port the server actually bound.
            host = "http://localhost:" + StandInServer.start(0).getAddress().getPort();
        }
        return host;
    }

    /**
     * A local port that nothing listens on.
     */
    public static int freePort() throws Exception {
        // Try-with-resources closes the socket at once, so the port is free when returned. Another
        // process could take it in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static void pass(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Inits the SDK for the app id and gives an activity whose content is an empty container.
     */
    public static Activity init(String appId) throws Exception {
        // Called by every test with the same host(), so all tests share one server.
        AdSdkManager.getInstance().init(RuntimeEnvironment.getApplication(), appId, host(), false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This FrameLayout becomes the only child of android.R.id.content, which container()
        // relies on.
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    public static ViewGroup container(Activity activity) {
        // Child 0 of the content frame, that is, the FrameLayout set by init.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock, because background threads also
        // have to make progress.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition that already holds never
            // fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs only tasks already due and does not advance the clock. The 5 ms sleep
            // gives other threads time to post work between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Clicks the first placeholder ad found under the view.
     */
    public static boolean clickAd(View view) {
        // A TextView whose text is exactly "AD" counts as a placeholder. performClick is true only
        // if a click listener ran, so an unwired label lets the search go on to its siblings.
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // Depth-first, in child order. The instanceof check in the condition ends the loop at once
        // for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickAd(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every event reported so far, queued or uploaded.
     */
    public static List<JSONObject> events() {
        // Up to 10000 queued rows. Null ids and key load rows of every key, as the DbHelper test
        // shows. The copy makes the list appendable.
        List<String> texts = new ArrayList<>(DbMgr.getInstance().getPersistence().loadEvents(10000, null, null));
        String printed = PRINTED.toString();
        // Text after the last newline is cut off so a half-written line is never parsed. With no
        // newline, lastIndexOf gives -1 and the text becomes empty.
        for (String line : printed.substring(0, printed.lastIndexOf('\n') + 1).split("\n")) {
            if (line.startsWith("event ")) {
                // 6 is the length of "event ".
                texts.add(line.substring(6));
            }
        }
        List<JSONObject> events = new ArrayList<>();
        try {
            for (String text : texts) {
                events.add(new JSONObject(text));
            }
        } catch (JSONException e) {
            // A malformed line fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
        return events;
    }

    /**
     * Rebuilds events() on every call, so it can serve directly as an await condition.
     */
    public static boolean reported(String unitId, int type) {
        for (JSONObject event : events()) {
            if (unitId.equals(event.optString("unitId")) && event.optInt("type") == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records, by name, each callback of a load and of the ad it shows.
     */
    public static class Recorder<T> implements AdLoadListener<T>,
            AdSplashResponse.AdSplashInteractionListener, AdBannerResponse.AdBannerInteractionListener,
            AdInterstitialResponse.AdInterstitialInteractionListener, AdRewarResponse.AdRewardInteractionListener,
            AdFullVideoResponse.AdFullVideoInteractionListener, AdNativeExpressResponse.AdNativeExpressInteractionListener,
            AdDrawVideoResponse.AdDrawVideoInteractionListener {

        /**
         * One entry per callback. Errors carry their code, such as "error 5004".
         */
        public final List<String> calls = new ArrayList<>();
        /**
         * The last loaded response; null until onLoaded runs.
         */
        public T response;
        /**
         * Runs inside onLoaded, as a caller shows the ad it was handed.
         */
        public Consumer<Recorder<T>> whenLoaded = recorder -> { };

        @Override
        public void onError(String adId, int code, String msg) {
            calls.add("error " + code);
        }

        @Override
        public void onLoaded(T response) {
            this.response = response;
            calls.add("loaded");
            // Runs after response is stored and "loaded" is recorded, so a show started here logs
            // its callbacks after "loaded".
            whenLoaded.accept(this);
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdShowError(int code, String msg) {
            calls.add("showError " + code);
        }

        @Override
        public void onAdDismiss() {
            calls.add("dismiss");
        }

        /**
         * Both dismiss overloads record the same name, so assertions cannot tell which one fired.
         */
        @Override
        public void onAdDismiss(AdNativeExpressResponse adResponse) {
            calls.add("dismiss");
        }

        @Override
        public void onReward() {
            calls.add("reward");
        }

        @Override
        public void onVideoComplete() {
            calls.add("complete");
        }

        @Override
        public void onSkip() {
            calls.add("skip");
        }
    }
}
