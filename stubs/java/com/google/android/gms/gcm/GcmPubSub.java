// Stand-in for the outside device-services client library (package com.google.android.gms.gcm),
// which this build cannot use. Here: topic subscriptions are kept on the device, in the app's
// SharedPreferences file "gcm_pubsub"; nothing is sent anywhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class GcmPubSub {

    private static final String PREFS = "gcm_pubsub";
    private static final String KEY_TOPICS = "topics";
    private static final Object LOCK = new Object();

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context;
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    /** Keeps the topic as subscribed; the token and extras are not used. */
    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        synchronized (LOCK) {
            SharedPreferences prefs = prefs();
            Set<String> topics = new TreeSet<String>(
                    prefs.getStringSet(KEY_TOPICS, Collections.<String>emptySet()));
            // No topic format check is made; the real subscribe rejects a topic not of the form
            // /topics/name with IllegalArgumentException.
            topics.add(topic);
            if (!prefs.edit().putStringSet(KEY_TOPICS, topics).commit()) {
                throw new IOException("Could not keep the subscription");
            }
        }
    }

    /** The topics subscribed so far, sorted (for tests). */
    public Set<String> getSubscribedTopics() {
        synchronized (LOCK) {
            return Collections.unmodifiableSet(new TreeSet<String>(
                    prefs().getStringSet(KEY_TOPICS, Collections.<String>emptySet())));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
