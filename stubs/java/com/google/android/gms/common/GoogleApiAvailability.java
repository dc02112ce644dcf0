// Stand-in for the outside device-services client library (package com.google.android.gms),
// which this build cannot use. Here: the device services are a host program on the device and
// are taken as present, so the check always answers ConnectionResult.SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error is resolvable by the user here (the check never fails). */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A plain dialog naming the error code; requestCode is not used. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // The real dialog offers to install or update the services and uses requestCode; this one
        // only has an OK button.
        return new AlertDialog.Builder(activity)
                .setMessage("Device services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
