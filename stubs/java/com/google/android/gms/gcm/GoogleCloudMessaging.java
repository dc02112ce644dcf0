// Stand-in for the outside device-services client library (package com.google.android.gms.gcm),
// which this build cannot use. Here: only the scope constant the token request names.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
