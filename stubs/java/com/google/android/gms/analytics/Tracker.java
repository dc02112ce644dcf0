// Stand-in for the outside analytics client library (package com.google.android.gms.analytics),
// which this build cannot use. Here: a tracker that keeps the hits it is sent (no network); each
// kept hit is the sent map plus the current screen name under "&cd" (when one is set).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        // Unlike the real tracker, which merges its own fields such as the tracking id into every
        // hit, a kept hit holds only the sent keys and the screen name.
        Map<String, String> hit = new LinkedHashMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** The hits sent so far, oldest first (for tests). */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }
}
