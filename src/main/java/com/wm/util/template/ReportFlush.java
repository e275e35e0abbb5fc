package com.wm.util.template;

/**
 * Reporter template cache periodic flush.
 */
class ReportFlush implements Runnable {
    long period; // the lifetime of a cached entry

    ReportFlush(long seconds) {
        // Seconds are converted to milliseconds; for example, 300 becomes 300000.
        period = seconds * 1000L;
    }

    public void run() {
        Reporter.flushTemplateCache(period);
    }
}
