// Stand-in for the outside device-services client library (package com.google.android.gms),
// which this build cannot use. Here: app indexing that indexes nothing; start and end of a
// screen view are accepted and sent nowhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        /**
         * The real start and end return a PendingResult; these return nothing.
         */
        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
