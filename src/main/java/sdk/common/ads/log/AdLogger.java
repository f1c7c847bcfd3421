/*
 * Sends every message to Android's debug log under the caller's tag.
 */
package sdk.common.ads.log;

import android.util.Log;

/**
 * The ad adapters' and databases' log.
 */
public class AdLogger {
    private AdLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
