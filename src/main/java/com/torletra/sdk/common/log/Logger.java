/*
 * Static facade over one shared Log tagged "SLSdk", using the Builder's VERBOSE and AndroidPrinter
 * defaults.
 */
package com.torletra.sdk.common.log;

public final class Logger {

    private static final Log sLog = new Log.Builder().setTag("SLSdk").build();

    public static void d(String message) {
        sLog.d(message);
    }

    public static void e(String message) {
        sLog.e(message);
    }

    /**
     * Exposes the shared Log so callers can raise its priority or clone its builder.
     */
    public static Log getLog() {
        return sLog;
    }

    public static void i(String message) {
        sLog.i(message);
    }

    public static void v(String message) {
        sLog.v(message);
    }

    public static void w(String message) {
        sLog.w(message);
    }
}
