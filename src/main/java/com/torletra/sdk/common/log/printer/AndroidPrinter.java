/*
 * Writes each log line to Android's system log, passing the level, tag and message through
 * unchanged.
 */
package com.torletra.sdk.common.log.printer;

import android.util.Log;

public final class AndroidPrinter implements Printer {

    @Override
    public void println(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
