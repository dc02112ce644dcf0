// Stand-in for the outside device-services client library (package com.google.android.gms.iid),
// which this build cannot use. Here: the registration token is made on the device: a random
// UUID-based token made once per install and kept in the app's SharedPreferences file
// "instance_id"; every later getToken returns that same token.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "instance_id";
    private static final String KEY_TOKEN = "token";
    private static final Object LOCK = new Object();

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** The install's token, whatever the entity, scope and options. */
    public String getToken(String authorizedEntity, String scope, Bundle options)
            throws IOException {
        synchronized (LOCK) {
            // The real getToken is a blocking network call that must not run on the main thread;
            // this one only reads or writes preferences.
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (!prefs.edit().putString(KEY_TOKEN, token).commit()) {
                    throw new IOException("Could not keep the token");
                }
            }
            return token;
        }
    }
}
