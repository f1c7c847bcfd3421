/*
 * Static front over one shared Logs.Logger built when the class loads: every method forwards its
 * format, arguments and throwable unchanged, and isDebug reports that logger's debug state.
 */
package com.qb.adsdk.filter;

/**
 * The SDK's log, one logger under the tag "QBAdSdk"; its frames are skipped when naming the
 * caller.
 */
public class QBAdLog {
    private static final Logs.Logger LOGGER = Logs.newLogger("QBAdSdk", QBAdLog.class.getName());

    /**
     * No instances; all use goes through the static methods.
     */
    private QBAdLog() {
    }

    public static boolean isDebug() {
        return LOGGER.isDebug();
    }

    public static void d(String format, Object... args) {
        LOGGER.d(format, args);
    }

    public static void e(String format, Object... args) {
        LOGGER.e(format, args);
    }

    public static void e(Throwable t, String format, Object... args) {
        LOGGER.e(t, format, args);
    }
}
