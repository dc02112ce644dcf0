/*
 * Tests the home screen's navigation drawer: opening and closing it from the menu icon, the survey
 * and magazine links taken from the saved general settings, the contact list, the PIN-protected
 * URL setting, and logout. Items are picked by calling onNavigationItemSelected directly with a
 * fake menu item and then idling the main looper. The drawer's slide is stepped frame by frame in
 * settle.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.BaseData;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.customviews.DialogPinCode;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class DrawerTest extends AppTestCase {

    private static void select(HomeActivity home, int item) {
        // Bypasses the NavigationView and calls the activity's own handler, the way a real item
        // tap would reach it.
        home.onNavigationItemSelected(new RoboMenuItem(item));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide as frames would: Robolectric draws nothing, so nothing calls computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // Sixty frames of 16 ms give about a second of animation time for the slide to run.
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // Each computeScroll call advances the drawer's slide by one frame's worth of time.
            drawer.computeScroll();
        }
    }

    @Test
    public void menuIconOpensAndClosesTheDrawerWithTheUsersName() {
        HomeActivity home = openHome(true);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View nav = home.findViewById(R.id.nav_view);
        home.findViewById(R.id.menu_icon).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(nav));
        home.findViewById(R.id.menu_icon).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(nav));
        // The header shows the signed-in user's name as it was saved by signIn.
        assertEquals("Dana Demo", ((TextView) home.findViewById(R.id.menu_user_name)).getText().toString());
    }

    @Test
    public void surveyAndMagazineOpenTheSettingsLinks() {
        HomeActivity home = openHome(true);
        // Waits until the general settings reply has been saved, since both links are read from
        // it.
        waitFor(() -> new SavePrefs<>(context, GeneralSettingsBean.class).load() != null);
        select(home, R.id.nav_survey);
        Intent survey = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        assertEquals("https://survey.example.org/harbour-2025", survey.getDataString());
        select(home, R.id.nav_ict_magazine);
        assertEquals("https://magazine.example.org/latest", shadowOf(home).getNextStartedActivity().getDataString());

        // A settings bean with no link makes the survey pick show a toast instead of starting
        // anything.
        new SavePrefs<>(context, GeneralSettingsBean.class).save(new GeneralSettingsBean());
        select(home, R.id.nav_survey);
        assertEquals(home.getString(R.string.empty_url), lastToast());
    }

    @Test
    public void contactUsOffersTheEventPages() {
        HomeActivity home = openHome(true);
        select(home, R.id.nav_contactUs);
        android.support.v7.app.AlertDialog dialog = latestAlert();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("https://www.twitter.com/exampleevent", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsAskForThePinThenSaveAValidUrl() {
        HomeActivity home = openHome(true);
        select(home, R.id.nav_settings);
        // The PIN dialog is found by its fragment tag and checked through its own views.
        Dialog dialog = ((DialogPinCode) home.getSupportFragmentManager().findFragmentByTag("pin_code")).getDialog();
        EditText value = dialog.findViewById(R.id.pinCode_value);
        View ok = dialog.findViewById(R.id.pinCode_ok_btn);

        // A wrong PIN only produces a toast; the dialog stays in PIN mode.
        value.setText("0000");
        ok.performClick();
        assertEquals(home.getString(R.string.pinCode_wrong), lastToast());

        // The correct PIN comes from the app's string resources.
        value.setText(home.getString(R.string.pinCode_value));
        ok.performClick();
        // After the correct PIN, the same dialog switches to URL mode, prefilled with the URL
        // currently in use.
        assertEquals(home.getString(R.string.settings_change_url),
                ((TextView) dialog.findViewById(R.id.pinCode_title)).getText().toString());
        assertEquals(server.getUrl(), value.getText().toString());

        // An invalid URL is rejected with a toast and the dialog stays open.
        value.setText("not a url");
        ok.performClick();
        assertEquals(home.getString(R.string.settings_invalid_url), lastToast());
        assertTrue(dialog.isShowing());

        // A valid URL is saved, becomes the base URL, and closes the dialog.
        value.setText("http://events.example:8080/WebService/EventService.asmx");
        ok.performClick();
        assertEquals(home.getString(R.string.settings_url_saved_successfully), lastToast());
        assertEquals("http://events.example:8080/WebService/EventService.asmx", new Utils().getBaseURL(context));
        assertFalse(dialog.isShowing());

        // with no address saved, as on a new install, the service is reached over https
        new SavePrefs<>(context, BaseData.class).save(null);
        assertTrue(new Utils().getBaseURL(context).startsWith("https://"));
    }

    @Test
    public void logoutReturnsToLoginSignedOut() {
        HomeActivity home = openHome(true);
        select(home, R.id.nav_logout);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK empties the back stack, so Back cannot return to the signed-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Signing out replaces the stored user with one whose id is "0"; it is not removed.
        assertEquals("0", new Utils().getLoginUser(context).getId());
        assertTrue(home.isFinishing());
    }
}
