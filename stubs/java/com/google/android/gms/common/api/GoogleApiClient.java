// Stand-in for the outside device-services client library (package com.google.android.gms),
// which this build cannot use. Here: a client that connects to nothing; connect and disconnect
// do nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            // The api is dropped; the real builder records it for connect.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
