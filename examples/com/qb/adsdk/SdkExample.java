/*
 * Drives the ad SDK end to end in a Robolectric test. init points it at a local backend on port
 * 8765, and each load is handed a Printer that records every callback into seen. runUntil idles
 * the main looper until the awaited line appears. The splash is shown in a FrameLayout set as the
 * activity's content and the reward video on the activity itself, and tap finds the "AD" and "X"
 * views in the resulting hierarchy. The steps run strictly in order, each waiting on the previous
 * callback or on an error line, and the test ends once the event store's queue reads empty.
 */
package com.qb.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.db.DbMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The SDK's short example, under Robolectric: init against the stand-in server, then load and show
 * a splash ad and a reward video (each tapped once), printing what comes back. Start the server
 * first (java stubs/standin/StandInServer.java); it prints the events the SDK uploads.
 * Run: mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Every line a Printer prints, in arrival order, and the runUntil conditions poll it. Both ads
     * share it, so the names "splash" and "reward video" keep their lines apart.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void splashAndRewardVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The true flag is the debug flag. init only stores settings and opens the stores, so the
        // config fetch starts with the first load below.
        AdSdkManager.getInstance().init(activity, "demo", "http://localhost:8765", true);

        AdSdkManager.getInstance().loadSplashAd(activity, "splash_main", new AdLoadParam().setContainer(container),
                new Printer<AdSplashResponse>("splash") {
                    @Override
                    public void onLoaded(AdSplashResponse response) {
                        super.onLoaded(response);
                        // Shows the splash as soon as it loads. The same Printer is passed as
                        // interaction listener, so shown, clicked and dismissed land in seen too.
                        response.show(container, this);
                    }
                });
        // Either outcome ends the wait, so a failed load moves on to the next step instead of
        // waiting out the full minute.
        runUntil(() -> seen.contains("splash: shown") || seen.contains("splash: error"));
        tap(container, "AD");
        runUntil(() -> seen.contains("splash: dismissed") || seen.contains("splash: error"));
        // Clears the splash views, because the later taps search from the decor view, which
        // contains this container, and could otherwise hit the splash's "AD" text.
        container.removeAllViews();

        AdSdkManager.getInstance().loadRewardVideoAd(activity, "reward_main", new AdLoadParam(),
                new Printer<AdRewarResponse>("reward video") {
                    @Override
                    public void onLoaded(AdRewarResponse response) {
                        super.onLoaded(response);
                        // The reward video is shown on the activity itself rather than in a
                        // container, again with this Printer as its interaction listener.
                        response.show(activity, this);
                    }
                });
        runUntil(() -> seen.contains("reward video: shown") || seen.contains("reward video: error"));
        // The reward video's views sit somewhere under the window, so the search starts at the
        // decor view.
        tap(activity.getWindow().getDecorView(), "AD");
        runUntil(() -> seen.contains("reward video: reward granted") || seen.contains("reward video: error"));
        tap(activity.getWindow().getDecorView(), "X");
        runUntil(() -> seen.contains("reward video: dismissed") || seen.contains("reward video: error"));
        // Waits until loadEvents(1, null, null) comes back empty, which the next line reports as
        // every queued event having been uploaded.
        runUntil(() -> DbMgr.getInstance().getPersistence().loadEvents(1, null, null).isEmpty());
        System.out.println("all events uploaded, none left in the queue");
    }

    /**
     * Runs the main looper on, a tenth of a second at a time, until the condition holds.
     */
    private static void runUntil(BooleanSupplier condition) {
        // 600 rounds of 100 ms idling give each wait up to 60 s of simulated time. The condition
        // is checked before each round, so a condition that is already true costs nothing.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep lets background threads, such as the config fetch or the
                // uploads, make progress. Idling alone only advances the simulated clock and runs
                // posted tasks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Taps the first view with this word, as a user would: "AD" on the ad, "X" to close it.
     */
    private static boolean tap(View view, String word) {
        // Matches on exact text; contentEquals compares the CharSequence directly.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            System.out.println("  (tapping " + word + ")");
            // Returns performClick's result, which is true only when a click listener ran. If the
            // matching view has none, the parent's loop goes on to its siblings.
            return view.performClick();
        }
        // Searches depth-first with children in index order, so the first match in pre-order is
        // tapped. A view that is not a ViewGroup ends its branch with false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints each callback of one ad.
     */
    private class Printer<T> implements AdLoadListener<T>, AdSplashResponse.AdSplashInteractionListener,
            AdRewarResponse.AdRewardInteractionListener {
        /**
         * Prefix of every line, naming which ad the callbacks belong to.
         */
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        /**
         * Writes to both stdout and seen. Printer is an inner class so that it can reach the
         * test's seen list.
         */
        private void print(String what) {
            System.out.println(name + ": " + what);
            seen.add(name + ": " + what);
        }

        @Override
        public void onError(String adId, int code, String msg) {
            print("error " + code + " " + msg);
            // After the detailed line, adds the bare "<name>: error" marker, which is the exact
            // string the runUntil conditions look for.
            seen.add(name + ": error");
        }

        @Override
        public void onLoaded(T response) {
            // Only records the load. The anonymous subclasses override this to call super and then
            // show the ad.
            print("loaded");
        }

        @Override
        public void onAdShow() {
            print("shown");
        }

        @Override
        public void onAdClick() {
            print("clicked");
        }

        @Override
        public void onAdShowError(int code, String msg) {
            print("show error " + code + " " + msg);
        }

        @Override
        public void onAdDismiss() {
            print("dismissed");
        }

        @Override
        public void onReward() {
            print("reward granted");
        }

        @Override
        public void onVideoComplete() {
            print("video complete");
        }
    }
}
