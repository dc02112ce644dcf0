/*
 * Follows the launcher's path: the splash activity is built from the package's launch intent and
 * the main looper runs for three seconds. The login activity that the splash started is then
 * built, and once its event spinner holds more than one row, each event's name is printed.
 */
package com.norvobex.magixevents;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.norvobex.magixevents.Beans.AllAppBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the app as its launcher does, against the event service stand-in, and prints what the
 * login screen shows. Not part of the default test run: see the README.
 */
public class Launcher extends AppTestCase {

    @Test
    public void launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds of looper time let the splash's delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(splash, LoginActivity.class);
        Spinner events = login.findViewById(R.id.login_event_spinner);
        // Rows beyond the first appear only after the service's list of events arrives.
        waitFor(() -> events.getCount() > 1);
        System.out.println("Login screen, event spinner:");
        for (int i = 0; i < events.getCount(); i++) {
            System.out.println("  " + ((AllAppBean) events.getItemAtPosition(i)).getEventName());
        }
    }
}
