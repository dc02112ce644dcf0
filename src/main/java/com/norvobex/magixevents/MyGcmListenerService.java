/*
 * Each incoming message's title, body and imageUrl keys are copied into a NotificationBean, and a
 * missing key gives a null field. The bean is stamped with the local date and time as text, saved
 * through DBManager, and then a system notification is posted. Tapping it launches HomeActivity
 * with INTENT_IS_NOTIFICATION set, and that reads the saved copy back for its list.
 */
package com.norvobex.magixevents;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.norvobex.magixevents.Beans.NotificationBean;
import com.norvobex.magixevents.database.DBManager;
import com.norvobex.magixevents.utils.MyConstants;

import java.text.DateFormat;
import java.util.Date;

/**
 * Receives push messages: stores each one and posts a notification that opens the list in
 * HomeActivity.
 */
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        App.messageLog(TAG, "From: " + from);
        NotificationBean notificationBean = new NotificationBean();
        notificationBean.setTitle(data.getString("title"));
        notificationBean.setBody(data.getString("body"));
        notificationBean.setImageUrl(data.getString("imageUrl"));
        // The time is kept as text already formatted in the default locale and style, not as a
        // timestamp.
        notificationBean.setNow(DateFormat.getDateTimeInstance().format(new Date()));
        // The message is saved before the notification is posted, so the list already holds it
        // when the user taps the notification.
        new DBManager(this).addNotification(notificationBean);
        sendNotification(notificationBean);
    }

    private void sendNotification(NotificationBean notificationBean) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(MyConstants.INTENT_IS_NOTIFICATION, true);
        // CLEAR_TOP finishes any activities above an existing HomeActivity. In the standard launch
        // mode that instance is also recreated, so onCreate sees the extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationBean.getTitle())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Because the id is always 0, each new message replaces the previous notification instead
        // of adding another; all messages stay in the database.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
