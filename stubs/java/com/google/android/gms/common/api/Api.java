// Stand-in for the outside device-services client library (package com.google.android.gms),
// which this build cannot use. Here: the type of an API handed to GoogleApiClient.Builder.addApi
// (AppIndex.API); it carries nothing.
package com.google.android.gms.common.api;

public final class Api {
}
