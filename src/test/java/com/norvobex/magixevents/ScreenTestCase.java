/*
 * Shared helpers for the screen tests, on top of AppTestCase's activity and waiting helpers. Most
 * wait for asynchronous loading first and then read views: rows built straight from a list's
 * adapter, the latest dialog, and the URL requested from Universal Image Loader. openSession
 * leaves the agenda list in a field, so a test can check its rows after changing the session.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.PlaceBean;
import com.norvobex.magixevents.fragments.AgendaFragment;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.norvobex.magixevents.fragments.SessionDetailsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the screen tests. */
public abstract class ScreenTestCase extends AppTestCase {

    /** The URL the app asked the image loader to show in the view, or null. */
    protected static String requestedImage(ImageView view) {
        // The loader's key for a view is the URI followed by '_' and the target size, so cutting
        // at the last '_' leaves the URL; if the loader has no key for the view, the result is
        // null.
        String key = ImageLoader.getInstance().getLoadingUriForView(view);
        return key == null ? null : key.substring(0, key.lastIndexOf('_'));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A row made by the list's adapter, once the list has it. */
    protected static View row(AdapterView<?> list, int position) {
        // Waits until the adapter exists and holds the position, then builds a new row without a
        // recycled view. The row is not attached to the list, but it carries the click handlers
        // the adapter set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of view id in each row. */
    protected static List<String> rowTexts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads every row at once without waiting, so call row first for lists that load
        // asynchronously; an empty adapter gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /** The view of the profile or details dialog, once it shows that name. */
    protected static View dialogNamed(String name) {
        // The name must also match, so a dialog still showing from an earlier tap is not taken for
        // the new one.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_speaker_profile_name) != null
                    && name.equals(text(d.getWindow().getDecorView(), R.id.dialog_speaker_profile_name));
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Navigate is shown on top with the place as destination and its map requested. */
    protected static void assertNavigatesTo(HomeActivity home, String place, String map) {
        View navigate = shown(home, NavigateFragment.class).getView();
        ImageView img = navigate.findViewById(R.id.navigate_img);
        waitFor(() -> requestedImage(img) != null);
        assertEquals(place, ((PlaceBean) ((Spinner) navigate.findViewById(R.id.navigate_to)).getSelectedItem()).getName());
        // The requested URL is the assertion message, so a failure shows what was actually
        // requested.
        assertTrue(requestedImage(img), requestedImage(img).endsWith("/images/" + map));
    }

    /** The agenda list that openSession opened. */
    protected ExpandableListView agenda;

    /** Opens the agenda and taps a session, as the user does; returns the details once loaded. */
    protected View openSession(HomeActivity home, int group, int child, String name) {
        agenda = openHomeEntry(home, 0, AgendaFragment.class).getView().findViewById(R.id.agenda_ExpandableListView);
        waitFor(() -> agenda.getExpandableListAdapter() != null);
        // The group must be expanded before its child has a flat list position.
        agenda.expandGroup(group);
        int flat = agenda.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The click gets a freshly built child view and its flat position, like a tap on that row,
        // so the list's child-click handling runs.
        agenda.performItemClick(agenda.getExpandableListAdapter().getChildView(group, child, false, null, agenda), flat, 0);
        View details = shown(home, SessionDetailsFragment.class).getView();
        // The details load after the fragment is shown, so the title is awaited before the view is
        // returned.
        waitFor(() -> name.equals(text(details, R.id.session_details_title)));
        return details;
    }

    /** The speakers' names in the session's horizontal list. */
    protected static ViewGroup speakers(View details) {
        // The horizontal speakers list holds one inner group, whose children are the speaker
        // views.
        return (ViewGroup) ((ViewGroup) details.findViewById(R.id.s_details_speakers_listView)).getChildAt(0);
    }

    /** The drawer header with the search field, holding the keyword. */
    protected static View typed(HomeActivity home, String keyword) {
        // The search field lives in the navigation view's first header.
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        ((EditText) header.findViewById(R.id.menu_search_et)).setText(keyword);
        return header;
    }
}
