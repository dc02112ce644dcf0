// Stand-in for the outside analytics client library (package com.google.android.gms.analytics),
// which this build cannot use. Here: an uncaught-exception handler that sends an exception hit
// ("&t" exception, "&exd" the exception, "&exf" "1" for fatal) to the tracker, then hands the
// exception to the original handler if there is one.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler original;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler original,
                             Context context) {
        this.tracker = tracker;
        this.original = original;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (tracker != null) {
                Map<String, String> hit = new LinkedHashMap<String, String>();
                hit.put("&t", "exception");
                hit.put("&exd", thread.getName() + ": " + throwable);
                hit.put("&exf", "1");
                tracker.send(hit);
            }
        } finally {
            if (original != null) {
                original.uncaughtException(thread, throwable);
            }
        }
    }
}
