// Stand-in for the outside analytics client library (package com.google.android.gms.analytics),
// which this build cannot use. Here: makes trackers that keep their hits instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** One instance per process. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            // The context argument is not used by this stub.
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker for the tracking id; nothing is sent anywhere. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
