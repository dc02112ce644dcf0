/*
 * Tests the exhibitor and sponsor screens, opened from home entries 1 and 2. Most tests first
 * rename one entry in the served data so that the service's order differs from name order, then
 * check that the rows come back sorted. They also check that a logo or name opens a details
 * dialog, and that a direction button, in the dialog or on the row, leads to navigation with the
 * expected place and map image. openSponsors resets the static sponsor category and keeps the
 * sponsor list and category strip in fields.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvobex.magixevents.fragments.ExhibitorsFragment;
import com.norvobex.magixevents.fragments.SponsorsFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Exhibitors and sponsors: sorted lists, details dialogs, directions. */
public class ExhibitorsSponsorsTest extends ScreenTestCase {

    /**
     * Set only by openSponsors and used by the sponsor tests.
     */
    private ListView sponsors;
    private RecyclerView strip;

    @Test
    public void exhibitorsSortedByNameWithDetailsAndDirections() throws Exception {
        // Done before openHome, so the first request is already answered from the changed file.
        serveDataWith("name=\"Blue Fjord Robotics\"", "name=\"Zephyr Robotics\""); // service order is not by name
        HomeActivity home = openHome(true);
        ListView list = openHomeEntry(home, 1, ExhibitorsFragment.class).getView().findViewById(R.id.exhibitors_listView);
        ImageView logo = row(list, 0).findViewById(R.id.exhibitor_icon);
        // The rename moves this exhibitor to the end, so the sorted rows differ from the service's
        // order.
        assertEquals(Arrays.asList("Cedar Cloud", "Nimbus Print", "Zephyr Robotics"), rowTexts(list, R.id.exhibitor_name));
        assertTrue(requestedImage(logo).endsWith("/images/exhibitor-2.png"));

        // Tapping the logo and tapping the name both open the details dialog.
        logo.performClick();
        dialogNamed("Cedar Cloud");
        row(list, 1).findViewById(R.id.exhibitor_name).performClick();
        View dialog = dialogNamed("Nimbus Print");
        assertEquals("Print on demand, stand A1.", text(dialog, R.id.dialog_speaker_profile_description));
        dialog.findViewById(R.id.get_direction_btn).performClick();
        assertNavigatesTo(home, "Room A", "map-place-2.png");

        // Back returns to the list, so the row's own direction button can be tried next.
        home.onBackPressed();
        row(list, 2).findViewById(R.id.exhibitor_direction_btn).performClick();
        assertNavigatesTo(home, "Expo Area", "map-place-3.png");
    }

    private HomeActivity openSponsors() {
        SponsorsFragment.cat_id = -1; // the chosen category outlives the screen; start with none chosen
        HomeActivity home = openHome(true);
        SponsorsFragment fragment = openHomeEntry(home, 2, SponsorsFragment.class);
        sponsors = fragment.getView().findViewById(R.id.sponsor_listView);
        strip = fragment.getView().findViewById(R.id.sponsor_recyclerView);
        // Both adapters are filled by service replies, so the wait needs both to be set.
        waitFor(() -> strip.getAdapter() != null && sponsors.getAdapter() != null);
        return home;
    }

    @Test
    public void sponsorsOfFirstCategorySortedByNameWithDetailsAndDirections() throws Exception {
        serveDataWith("name=\"Atlas Networks\"", "name=\"Zenith Networks\"");
        HomeActivity home = openSponsors();
        // The renamed sponsor now sorts after the other sponsor in this category.
        assertEquals(Arrays.asList("Kestrel Bank", "Zenith Networks"), rowTexts(sponsors, R.id.sponsor_row_name_tv));

        row(sponsors, 1).findViewById(R.id.sponsor_row_logo_imgView).performClick();
        View dialog = dialogNamed("Zenith Networks");
        assertEquals("Fibre networks for the region.", text(dialog, R.id.dialog_speaker_profile_description));
        dialog.findViewById(R.id.get_direction_btn).performClick();
        assertNavigatesTo(home, "Main Hall", "map-place-1.png");

        home.onBackPressed();
        row(sponsors, 0).findViewById(R.id.sponsor_row_direction_btn).performClick();
        assertNavigatesTo(home, "Expo Area", "map-place-3.png");
    }

    @Test
    public void sponsorCategoryStripSwitchesCategory() {
        openSponsors();
        // The strip has no children until it is laid out, so it is measured and laid out by hand
        // at 1000 by 200 pixels.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        assertEquals(2, strip.getChildCount());
        assertEquals("Gold", text(strip.getChildAt(0), R.id.recycle_textView));
        // Choosing the second category must replace the list's rows with that category's sponsors
        // only.
        strip.getChildAt(1).findViewById(R.id.recycle_textView).performClick();
        waitFor(() -> rowTexts(sponsors, R.id.sponsor_row_name_tv).equals(Collections.singletonList("Orchid Foods")));
        row(sponsors, 0).findViewById(R.id.sponsor_row_name_tv).performClick();
        dialogNamed("Orchid Foods");
    }
}
