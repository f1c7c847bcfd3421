// Stand-in for the ylh vendor ad SDK, written from its callers (GdtAdAdapter).
package com.qq.e.ads.cfg;

/**
 * The multi-process switch. The stand-in works the same in one process or several, so the flag
 * changes nothing.
 */
public final class MultiProcessFlag {

    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean multiProcess) {
    }
}
