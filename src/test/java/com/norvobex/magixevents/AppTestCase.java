/*
 * Base class for the app's Robolectric tests. Before each test it starts an event service, saves
 * that service's address as the app's URL setting, grants the permissions the app asks for, and
 * pauses the shared image loader. After each test it stops every server it started and drops any
 * pending image loads. serveDataWith and serveEveryCallAs each save a new URL, so a test must call
 * them before it opens the screen whose calls they should answer. The remaining helpers drive the
 * main looper until replies that arrive in the background have reached the views.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norvobex.magixevents.Beans.UserLoginBean;
import com.norvobex.magixevents.utils.GuestUser;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import eventservice.EventService;

/**
 * Starts the event service stand-in on a free port and points the app's URL setting at it, as the
 * settings dialog does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * serveDataWith replaces this server, so tests must read it through this field rather than
     * keep their own reference to it.
     */
    protected EventService server;
    protected Context context;
    /**
     * Set only by serveEveryCallAs and null otherwise; stopServer checks for null before stopping
     * it.
     */
    private HttpServer unreadable;

    @Before
    public void startServer() throws IOException {
        // The address is read back from the server with getUrl, so nothing here depends on which
        // port it was given.
        server = EventService.start(0);
        context = RuntimeEnvironment.getApplication();
        // granted at install, and as if the user had allowed BaseActivity's location request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Saved before any activity is built, so the test's first service call already goes to
        // this server.
        new Utils().saveURL(context, server.getUrl());
        // paused, the image loader keeps each view's requested URL (loads wait)
        ImageLoader.getInstance().pause();
    }

    /** Drops this test's waiting image loads (they would call back into the next test). */
    @After
    public void stopServer() {
        // Both servers are stopped so that one test's server never answers calls in the next test.
        server.stop();
        if (unreadable != null) {
            unreadable.stop(0);
        }
        // stop discards the loads that queued up during the pause; resume then leaves the
        // singleton loader unpaused for whatever runs next.
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().resume();
    }

    /** Restarts the service on the data file with one text replaced. */
    protected void serveDataWith(String text, String replacement) throws Exception {
        // The path is relative, so it resolves only when tests run from the module's root
        // directory.
        String data = new String(Files.readAllBytes(Paths.get("stubs/eventservice/event-data.xml")), "UTF-8");
        // Fails at once if the text is absent, because replace would otherwise serve the data
        // unchanged and the test would check the wrong thing.
        assertTrue(data.contains(text));
        // Each call gets a new temporary directory, so two swaps in one run never write to the
        // same file.
        Path file = Files.createTempDirectory("event-data").resolve("event-data.xml");
        Files.write(file, data.replace(text, replacement).getBytes("UTF-8"));
        server.stop();
        // The new server can have a new port, so the URL is saved again below.
        server = EventService.start(0, file);
        new Utils().saveURL(context, server.getUrl());
    }

    /** Points the app at a service whose every SOAP call returns result, a reply the app can't read. */
    protected void serveEveryCallAs(String result) throws IOException {
        // Bound to the loopback interface only. Port 0 lets the system pick a free port, and a
        // backlog of 0 means the system default.
        unreadable = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context covers every path and method, so whichever operation the app calls, it gets
        // result wrapped in the same SOAP body.
        unreadable.createContext("/", exchange -> {
            // result is inserted unescaped, so a caller can pass markup as well as plain text.
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><Reply><Result>"
                    + result + "</Result></Reply></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // Sending the exact byte length gives a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        unreadable.start();
        // The path only follows the service's endpoint form; this server answers any path.
        new Utils().saveURL(context, "http://127.0.0.1:" + unreadable.getAddress().getPort() + "/WebService/EventService.asmx");
    }

    /** Runs the main looper until the condition holds, while service calls finish in the background. */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 15 s, checked about every 10 ms. For example, a reply posted after 200 ms is
        // seen within about twenty rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks that background calls have posted, so the condition sees
            // their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to post; the next round's idle runs what
                // they posted.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped because waitFor declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Saves the demo user as a sign-in does. */
    protected void signIn() {
        // Gson parses this relaxed JSON with unquoted keys. The saved bean has id 1 and status
        // code 200, which is what a successful sign-in would store.
        new SavePrefs<>(context, UserLoginBean.class).save(new Gson().fromJson(
                "{statusCode:'200', id:'1', name:'Dana Demo'}", UserLoginBean.class));
    }

    /** Signs in the demo user (or enters as a guest) and opens HomeActivity, waiting for the home list. */
    protected HomeActivity openHome(boolean signedIn) {
        if (signedIn) {
            signIn();
        } else {
            new GuestUser(context).setIsGuestUser(true);
        }
        // setup takes the activity through create, start and resume, so the home list's service
        // call has been made before the wait below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.home_listView);
        // The wait ends only once the adapter is set and holds all six home entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return home;
    }

    /** Opens a home entry and waits for its fragment to show. */
    protected <T extends Fragment> T openHomeEntry(HomeActivity home, int position, Class<T> type) {
        shadowOf((ListView) home.findViewById(R.id.home_listView)).performItemClick(position);
        return shown(home, type);
    }

    /** Picks the item in the drawer's menu, as a tap on it does. */
    protected static void pickInDrawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** The fragment of that type shown in the home container, once its transaction has run. */
    protected static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
        // Fragment transactions commit asynchronously, so this polls until the container holds a
        // fragment of the requested type.
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.home_container)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.home_container));
    }

    /** The alert dialog shown last (progress dialogs left out). */
    protected static android.support.v7.app.AlertDialog latestAlert() {
        // Stays null when no alert was shown. Dialogs are walked in the order they were shown, so
        // the last match wins.
        android.support.v7.app.AlertDialog alert = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog) {
                alert = (android.support.v7.app.AlertDialog) dialog;
            }
        }
        return alert;
    }

    /** The text of the toast shown last. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so calling it again does not
        // return the same start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The null check comes first so getComponent is never called on a missing intent.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The activity is built with the captured intent, so any extras it carries reach the new
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
