/*
 * Declares one output target that receives a log line as its level, tag and message.
 */
package com.torletra.sdk.common.log.printer;

public interface Printer {

    void println(int level, String tag, String msg);
}
