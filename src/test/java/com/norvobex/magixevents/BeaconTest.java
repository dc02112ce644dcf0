/*
 * Checks the beacon flow on the home screen. Beacon sightings are fed to App's beacon manager, and
 * a near beacon known to the service leads to a single BeaconsResponseDialog fragment, which is
 * not repeated when the beacon is ranged again. A guest gets no dialog at all. A separate test
 * builds BeaconService directly and checks its ongoing notification and its single polling thread,
 * which ends when the service is destroyed.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.norvobex.magixevents.backgroundservices.BeaconService;
import com.norvobex.magixevents.customviews.BeaconsResponseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BeaconTest extends AppTestCase {

    /**
     * The beacons below share this UUID and differ only in address, major, minor and signal
     * values.
     */
    private static final UUID EVENT_UUID = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");

    /**
     * Searches all of the activity's fragments because the dialogs are added as fragments, not
     * placed in a container.
     */
    private static List<BeaconsResponseDialog> dialogs(HomeActivity home) {
        List<BeaconsResponseDialog> found = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BeaconsResponseDialog) {
                found.add((BeaconsResponseDialog) fragment);
            }
        }
        return found;
    }

    private static void range(Beacon... beacons) {
        // Delivers one ranging round to the app's beacon manager, as if the scanner had reported
        // exactly these beacons.
        App.getBeaconManager().rangeBeacons(Arrays.asList(beacons));
    }

    @Test
    public void aNearBeaconShowsItsMessageOnce() throws Exception {
        HomeActivity home = openHome(true);
        // far away, unknown to the service, then near
        range(new Beacon(EVENT_UUID, "C4:3F:2A:11:22:33", 1, 1, -59, -80),
                new Beacon(EVENT_UUID, "AA:BB:CC:00:00:01", 1, 2, -59, -59));
        // The same beacon as the first one in the previous round, now reported with a stronger
        // signal.
        range(new Beacon(EVENT_UUID, "C4:3F:2A:11:22:33", 1, 1, -59, -60));
        waitFor(() -> dialogs(home).size() == 1);
        TextView message = dialogs(home).get(0).getDialog().findViewById(R.id.dialog_beacon_message);
        assertTrue(message.getText().length() > 0);

        // Ranging the same beacon again, even closer, must not add a second dialog.
        range(new Beacon(EVENT_UUID, "C4:3F:2A:11:22:33", 1, 1, -59, -59));
        // The sleep lets any background request finish; waitFor with a condition that always holds
        // then idles the main looper once, so any resulting dialog would already be showing.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, dialogs(home).size());
    }

    @Test
    public void guestsSendNothing() throws Exception {
        HomeActivity home = openHome(false);
        range(new Beacon(EVENT_UUID, "C4:3F:2A:11:22:33", 1, 1, -59, -59));
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(dialogs(home).isEmpty());
    }

    /** The service's polling threads that are still alive. */
    private static long pollingThreads() {
        // Counts only live threads whose class is nested in BeaconService; finished threads are
        // left out.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getEnclosingClass() == BeaconService.class).count();
    }

    @Test
    public void beaconServiceKeepsAnOngoingNotificationWhileItRuns() {
        BeaconService.startActionFoo(context, "a", "b");
        // Takes the intent that startActionFoo sent, so the service is built with the same action
        // and extras.
        Intent start = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<BeaconService> service = Robolectric.buildService(BeaconService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under id 7.
        Notification ongoing = shadowOf(manager).getNotification(7);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // a second start keeps the one polling thread, and the service's end ends it
        service.startCommand(0, 2);
        assertEquals(1, pollingThreads());
        // Destroying the service must end its polling thread; the wait fails after its deadline if
        // the thread never stops.
        service.destroy();
        waitFor(() -> pollingThreads() == 0);
    }
}
