/*
 * A started service that, on its first start command, shows a persistent notification and launches
 * a worker thread that posts a tappable notification every minute until the service is destroyed.
 * The thread reference and the volatile running flag are the shared state. onStartCommand creates
 * the thread only when none exists, and onDestroy clears the flag and interrupts the thread to end
 * the loop. A static helper builds a start intent that carries an action and two string extras.
 */
package com.norvobex.magixevents.backgroundservices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;

public class BeaconService extends IntentService {


    /**
     * Both the action and extra names are prefixed with the package path. startActionFoo writes
     * these keys and onHandleIntent reads the extras back under the same keys.
     */
    private static final String ACTION_FOO = "com.norvobex.magixevents.backgroundservices.action.FOO";
    private static final String ACTION_BAZ = "com.norvobex.magixevents.backgroundservices.action.BAZ";


    private static final String EXTRA_PARAM1 = "com.norvobex.magixevents.backgroundservices.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.norvobex.magixevents.backgroundservices.extra.PARAM2";

    /**
     * The field is volatile so that the worker thread's loop check sees the false value written by
     * onDestroy on the main thread.
     */
    private volatile boolean is_running = true;
    private Thread thread;
    public BeaconService() {
        super("BeaconService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Only the first start command starts the thread; a repeated start leaves it running.
            if (thread == null) {
                performLongTirmAction();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // START_STICKY asks the system to recreate the service after it is killed. A recreated
        // instance starts with a null thread, so it shows the ongoing notification again and
        // starts a new loop.
        return START_STICKY;
    }


    // Shows an ongoing notification, then posts a notification every minute while running
    private void performLongTirmAction() {
        notificationNoClear();

        thread = new Thread() {
            @Override
            public void run() {
                while (is_running) {
                    try {
                        // The thread waits 60000 ms, one minute, before each notification, so the
                        // first one comes a minute after start. An interrupt is caught and the
                        // loop ends once onDestroy has cleared is_running.
                        sleep(60000);
                        fireAction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the interrupt. When the interrupt wakes the sleeping thread,
        // its next loop check finds the flag false and the loop exits instead of sleeping again.
        is_running = false;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    private void fireAction() {
        sendNotification("gigo");
    }

    private void notificationNoClear() {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("data_message")
                .setOngoing(true)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // With the fixed id 7 and the ongoing flag, repeated calls replace the same notification,
        // and the user cannot swipe it away.
        notificationManager.notify(7, notificationBuilder.build());

    }

    private void sendNotification(String message) {
        Intent intent = new Intent(this, HomeActivity.class);
        // A tap opens HomeActivity. CLEAR_TOP removes any activities above an existing instance of
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // With the fixed id 1111, each minute's notification replaces the previous one instead of
        // stacking. Auto-cancel removes it when it is tapped.
        notificationManager.notify(1111, notificationBuilder.build());
    }

    /**
     * Starts this service with action Foo and the given parameters.
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        // Builds an explicit intent for this service and starts it through the given context,
        // carrying the action and both parameters as extras.
        Intent intent = new Intent(context, BeaconService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String param1 = intent.getStringExtra(EXTRA_PARAM1);
            final String param2 = intent.getStringExtra(EXTRA_PARAM2);
            handleActionFoo(param1, param2);
        }
    }

    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


}
