/*
 * Drives HomeActivity's agenda screens under Robolectric, using AppTestCase's helpers and its stub
 * server. The tests open the agenda from the home screen, read rows straight from the
 * ExpandableListView's adapter, and click the rows' checkboxes as a user would. They check
 * grouping by day, opening session details, that showing the agenda again does not repeat days,
 * that register and unregister requests run one at a time and update both agenda screens, that
 * unreadable replies leave the checkboxes usable, and that a guest gets the registration message
 * instead of a request. Each check waits with waitFor because the data arrives asynchronously.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.SessionsBean;
import com.norvobex.magixevents.fragments.AgendaFragment;
import com.norvobex.magixevents.fragments.MyAgendaFragment;
import com.norvobex.magixevents.fragments.SessionDetailsFragment;
import com.norvobex.magixevents.utils.Utils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AgendaTest extends AppTestCase {

    private static ExpandableListView list(android.support.v4.app.Fragment fragment) {
        ExpandableListView list = fragment.getView().findViewById(R.id.agenda_ExpandableListView);
        // Waits until an adapter is set, since reading rows before that would fail.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static View row(ExpandableListView list, int group, int child) {
        // Builds the child row through the adapter rather than from the screen, so rows in
        // collapsed groups can still be read and clicked.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static SessionsBean session(ExpandableListView list, int group, int child) {
        return (SessionsBean) list.getExpandableListAdapter().getChild(group, child);
    }

    /** Clicks the row's checkbox as the user does: it toggles, then its click listener runs. */
    private static void toggle(View row) {
        CheckBox box = row.findViewById(R.id.registered);
        box.performClick();
    }

    private static MyAgendaFragment openMyAgenda(HomeActivity home) {
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_my_agenda));
        return shown(home, MyAgendaFragment.class);
    }

    @Test
    public void agendaGroupsSessionsByDateAndOpensDetails() {
        HomeActivity home = openHome(true);
        ExpandableListView list = list(openHomeEntry(home, 0, AgendaFragment.class));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The test data has two days. The first header shows its date, its first row the first
        // session's name, and the second day holds two sessions.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("2025-10-14", ((TextView) adapter.getGroupView(0, false, null, list)
                .findViewById(R.id.session_date_tv)).getText().toString());
        assertEquals("Opening Keynote", ((TextView) row(list, 0, 0).findViewById(R.id.sessionname)).getText().toString());
        assertEquals(2, adapter.getChildrenCount(1));

        // With group 0 collapsed, flat position 0 is its header, 1 is group 1's header, and 2 is
        // group 1's first child, the row clicked here.
        list.expandGroup(1);
        list.performItemClick(row(list, 1, 0), 2, 0);
        SessionDetailsFragment details = shown(home, SessionDetailsFragment.class);
        waitFor(() -> "Design Systems in Practice".equals(((TextView) details.getView()
                .findViewById(R.id.session_details_title)).getText().toString()));
    }

    @Test
    public void agendaShownAgainListsEachDayOnce() {
        HomeActivity home = openHome(true);
        list(openHomeEntry(home, 0, AgendaFragment.class));
        // Leaving for my agenda and coming back with Back shows the agenda again, which must still
        // list two days rather than adding them a second time.
        openMyAgenda(home);
        home.onBackPressed();
        ExpandableListView again = list(shown(home, AgendaFragment.class));
        waitFor(() -> again.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, again.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void checkboxRegistersAndMyAgendaUnregisters() {
        HomeActivity home = openHome(true);
        ExpandableListView list = list(openHomeEntry(home, 0, AgendaFragment.class));
        // Starts a registration request for the first day's second session; the toggle of another
        // row below arrives while this request is still pending.
        toggle(row(list, 0, 1));
        // one request at a time: a second click while the first is pending changes nothing
        View other = row(list, 1, 0);
        toggle(other);
        assertFalse(((CheckBox) other.findViewById(R.id.registered)).isChecked());
        // Only the first click reached the server, so that row ends up registered and the other
        // stays unregistered.
        waitFor(() -> session(list, 0, 1).isRegistered());
        assertFalse(session(list, 1, 0).isRegistered());

        // Toggling the same row twice registers and then unregisters it; each waitFor lets the
        // request finish before the next click, because a click during a pending request is
        // ignored.
        toggle(row(list, 1, 1));
        waitFor(() -> session(list, 1, 1).isRegistered());
        toggle(row(list, 1, 1));
        waitFor(() -> !session(list, 1, 1).isRegistered());

        // My agenda now lists only session id 2, alone under one day, because the second day's
        // rows ended unregistered.
        ExpandableListView mine = list(openMyAgenda(home));
        waitFor(() -> mine.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(2, session(mine, 0, 0).getId());
        assertEquals(1, mine.getExpandableListAdapter().getChildrenCount(0));

        // unchecking drops the session, and its day with it when it was the last one
        toggle(row(mine, 0, 0));
        waitFor(() -> mine.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void anUnreadableReplyLeavesTheBoxesWorking() throws Exception {
        HomeActivity home = openHome(true);
        ExpandableListView list = list(openHomeEntry(home, 0, AgendaFragment.class));
        // a reply that is no XML, then one without a response element
        for (String reply : new String[]{"&lt;response&gt;", "busy"}) {
            // serveEveryCallAs makes the stub answer every request with this text, so the toggle
            // reads a broken reply; the progress dialog closing shows that the request has
            // finished.
            serveEveryCallAs(reply);
            toggle(row(list, 0, 1));
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
        }
        // Pointing the app back at the stub server's URL restores working replies, and the next
        // toggle must register, which shows that the failed replies did not leave the lock held.
        new Utils().saveURL(context, server.getUrl());
        toggle(row(list, 0, 1));
        waitFor(() -> session(list, 0, 1).isRegistered());
    }

    @Test
    public void guestIsAskedToRegister() {
        // openHome(false) opens as a guest, so a checkbox click shows registration_message instead
        // of sending a request, and the box is set back to unchecked.
        HomeActivity home = openHome(false);
        ExpandableListView list = list(openHomeEntry(home, 0, AgendaFragment.class));
        View row = row(list, 0, 0);
        toggle(row);
        assertEquals(home.getString(R.string.registration_message), lastToast());
        assertFalse(((CheckBox) row.findViewById(R.id.registered)).isChecked());
        assertFalse(session(list, 0, 0).isRegistered());
        // the lock is released, so the next click is handled too
        toggle(row(list, 1, 0));
        assertTrue(home.getString(R.string.registration_message).equals(lastToast()));
    }
}
