// Stand-in for the outside device-services client library (package com.google.android.gms.gcm),
// which this build cannot use. Here: a service that hands the extras of each started intent to
// onMessageReceived (from = the "from" extra, data = the other extras), on the main thread, then
// stops itself for that start. Nothing delivers pushes on its own: a run or test starts the
// service with the message as extras.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called for each received message; subclasses override it. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                Bundle data = new Bundle(extras);
                String from = data.getString("from");
                data.remove("from");
                // The real service calls this on a background thread; here it runs on the main
                // thread, so slow work blocks it.
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
