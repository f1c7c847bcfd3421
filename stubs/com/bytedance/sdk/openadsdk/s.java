// Stand-in for the TT (csj) vendor ad SDK, written from its callers (TTAdAdapter); not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The csj vendor SDK's entry: {@link #b} initialises it, {@link #a()} hands out its manager. Also
 * holds the test controls that only this vendor has (batches in pieces, a failing reward check).
 */
public final class s {

    /** How long a stand-in video plays before it completes. */
    static final long VIDEO_MILLIS = 3000L;
    /** How long a stand-in splash shows before its time is over. */
    static final long SPLASH_MILLIS = 5000L;

    private static final Map<String, Object[]> PIECES = new HashMap<>();
    private static final Set<String> FAILED_REWARD_CHECKS = new HashSet<>();
    private static Manager manager;

    private s() {
    }

    /** Initialises the SDK; the manager exists from here on. */
    public static void b(Context context, m config) {
        manager = new Manager();
    }

    /** The manager made by {@link #b}, or null before it. */
    public static Manager a() {
        return manager;
    }

    /**
     * Test control: the unit's native express / draw fill comes as batches of these sizes, the
     * first at once and each next one gapMillis after the one before.
     */
    public static void pieces(String unitId, long gapMillis, int... sizes) {
        PIECES.put(unitId, new Object[]{gapMillis, sizes});
    }

    /** Test control: the unit's reward videos fail the reward check. */
    public static void failRewardCheck(String unitId) {
        FAILED_REWARD_CHECKS.add(unitId);
    }

    /** Test control: undoes {@link #pieces} and {@link #failRewardCheck} for every unit. */
    public static void reset() {
        PIECES.clear();
        FAILED_REWARD_CHECKS.clear();
    }

    /** The batch sizes of the unit's fill: the pieces set for it, or the whole count at once. */
    static int[] batchSizes(String unitId, int count) {
        Object[] pieces = PIECES.get(unitId);
        return pieces == null ? new int[]{count} : (int[]) pieces[1];
    }

    static long batchGap(String unitId) {
        Object[] pieces = PIECES.get(unitId);
        return pieces == null ? 0L : (Long) pieces[0];
    }

    static boolean rewardCheckPasses(String unitId) {
        return !FAILED_REWARD_CHECKS.contains(unitId);
    }
}
