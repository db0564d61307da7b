/*
 * Logger that sends each message to a set of Printer instances and drops messages below a minimum
 * priority. Builder collects the tag, priority and printers and fills defaults on build. Log keeps
 * its builder so callers can clone it into a variant, and priority is the only state that changes
 * after construction.
 */
package com.torletra.sdk.common.log;

import com.torletra.sdk.common.log.printer.AndroidPrinter;
import com.torletra.sdk.common.log.printer.Printer;

public final class Log {

    private final Builder builder;
    /**
     * Minimum level passed to the printers. With WARN (5), i at 4 is dropped while e at 6 passes.
     */
    private int priority;
    private final String tag;
    private final Printer[] printers;

    public void d(String message) {
        println(Priority.DEBUG, tag, message);
    }

    public void e(String message) {
        println(Priority.ERROR, tag, message);
    }

    public Builder getBuilder() {
        return builder;
    }

    public void i(String message) {
        println(Priority.INFO, tag, message);
    }

    /**
     * A null entry in the printer array is skipped rather than failing the loop.
     */
    public void println(int priority, String tag, String message) {
        if (printers == null || priority < this.priority) {
            return;
        }

        for (Printer printer : printers) {
            if (printer != null) {
                printer.println(priority, tag, message);
            }
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void v(String message) {
        println(Priority.VERBOSE, tag, message);
    }

    public void w(String message) {
        println(Priority.WARN, tag, message);
    }

    private Log(Builder builder) {
        this.builder = builder;
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.printers = builder.printers;
    }

    public static final class Priority {

        /**
         * The values match android.util.Log's levels, from VERBOSE 2 to ERROR 6.
         */
        public static final int VERBOSE = 2;
        public static final int DEBUG = 3;
        public static final int INFO = 4;
        public static final int WARN = 5;
        public static final int ERROR = 6;
    }

    public static class Builder {

        /**
         * VERBOSE is the lowest level, so by default every message passes.
         */
        private int priority = Priority.VERBOSE;
        private String tag;
        private Printer[] printers;

        /**
         * The tag defaults to "Log" and the printers default to a single AndroidPrinter.
         */
        private void initEmptyFieldsWithDefaultValues() {
            if (tag == null) {
                tag = Log.class.getSimpleName();
            }
            if (printers == null) {
                printers = new Printer[]{
                        new AndroidPrinter()
                };
            }
        }

        public Log build() {
            initEmptyFieldsWithDefaultValues();
            return new Log(this);
        }

        @Override
        public Builder clone() {
            // Builds a new Builder without super.clone. Passing the array to the varargs setter
            // shares the same printers array with the original.
            return new Builder().setPriority(priority).setTag(tag).setPrinters(printers);
        }

        public Builder setPrinters(Printer... printers) {
            this.printers = printers;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
