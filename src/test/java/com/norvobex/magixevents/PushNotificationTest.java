/*
 * Tests push messaging in two parts. Registration sends the device token to the test server and
 * subscribes to the global topic. An incoming message is stored, posted as a notification and
 * listed in Home: the message test posts through MyGcmListenerService, signs in, and follows the
 * notification's tap intent into HomeActivity. It then checks both the alert shown on opening and
 * the list reached from the drawer.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.norvobex.magixevents.utils.MyConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class PushNotificationTest extends AppTestCase {

    @Test
    public void registrationSendsTheTokenAndSubscribes() throws Exception {
        // Signs user "1" in; the server stores the token under this id.
        openHome(true);
        Intent start = new Intent(context, RegistrationIntentService.class);
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, start).create().get();
        // onHandleIntent is called directly, so the registration work runs on the test thread
        // instead of the service's worker thread.
        service.onHandleIntent(start);
        // The same sender id and scope give the same token the service obtained.
        String token = InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_defaultSenderId), "GCM", null);
        waitFor(() -> token.equals(server.getDeviceToken("1")));
        assertTrue(GcmPubSub.getInstance(context).getSubscribedTopics().contains("/topics/global"));
    }

    @Test
    public void aMessageIsStoredPostedAndListed() {
        Intent message = new Intent(context, MyGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("title", "Keynote moved")
                .putExtra("body", "The keynote starts at 9:30 in Room A").putExtra("imageUrl", "");
        // The notification is checked right after this call with no waiting, so posting happens
        // within the service's start command.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent marks itself as coming from a notification, and Home opened with it shows
        // the stored messages at once.
        assertTrue(tap.getBooleanExtra(MyConstants.INTENT_IS_NOTIFICATION, false));

        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        ListAdapter shown = latestAlert().getListView().getAdapter();
        assertEquals(1, shown.getCount());
        assertTrue(shown.getItem(0).toString().startsWith("Keynote moved\nThe keynote starts at 9:30 in Room A"));

        // After the alert is dismissed, the drawer's notification item shows the same stored
        // message again.
        latestAlert().dismiss();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notifaction));
        assertEquals(1, latestAlert().getListView().getAdapter().getCount());
    }

    @Test
    public void noNotificationsGivesAMessage() {
        HomeActivity home = openHome(true);
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notifaction));
        // With nothing stored, the drawer item shows a toast instead of a list.
        assertEquals(home.getString(R.string.no_notifications), lastToast());
    }
}
