// Stand-in for the outside device-services client library (package com.google.android.gms),
// which this build cannot use. Here: the result code that GoogleApiAvailability answers.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
