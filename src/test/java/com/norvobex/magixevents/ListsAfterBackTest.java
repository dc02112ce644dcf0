/*
 * Checks each list screen, plus session details, search results and the two navigation screens, by
 * reading a value from its view, then picking About us in the drawer, pressing Back, and reading
 * again from the view that comes back. The two reads must match, so rows from the second reply
 * must replace the first ones rather than be added to them. Each screen starts from a fresh
 * openHome, and each reader waits for the adapter or rows that a reply fills in.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvobex.magixevents.fragments.AboutUsFragment;
import com.norvobex.magixevents.fragments.ExhibitorsFragment;
import com.norvobex.magixevents.fragments.FacilitiesFragment;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.norvobex.magixevents.fragments.NavigationFacilityFragment;
import com.norvobex.magixevents.fragments.SearchBackFragment;
import com.norvobex.magixevents.fragments.SessionDetailsFragment;
import com.norvobex.magixevents.fragments.SpeakersFragment;
import com.norvobex.magixevents.fragments.SponsorsFragment;

import org.junit.Test;

import java.util.List;
import java.util.function.Function;

/** A screen left through the drawer and shown again with Back asks the service again; its reply replaces the rows. */
public class ListsAfterBackTest extends ScreenTestCase {

    /** The screen's view made again after About us is picked in the drawer and Back is pressed. */
    private static View backFromAboutUs(HomeActivity home, Class<? extends Fragment> type) {
        pickInDrawer(home, R.id.nav_aboutUs);
        shown(home, AboutUsFragment.class);
        home.onBackPressed();
        // The fragment's view is recreated after Back, so the new view is read rather than the one
        // held from before.
        return shown(home, type).getView();
    }

    /** The text of each row of the list, once a reply has set its adapter. */
    private static List<String> rows(View view, int listId, int textId) {
        AdapterView<?> list = view.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return rowTexts(list, textId);
    }

    /** What read finds in the screen is the same before and after the drawer and Back. */
    private static void assertSameAfterBack(HomeActivity home, Class<? extends Fragment> type, Function<View, Object> read) {
        // The screen's class name is the failure message, so a mismatch names the screen at fault.
        Object before = read.apply(shown(home, type).getView());
        assertEquals(type.getSimpleName(), before, read.apply(backFromAboutUs(home, type)));
    }

    private static int strip(View view) {
        RecyclerView strip = view.findViewById(R.id.sponsor_recyclerView);
        // The category strip's item count stands in for the screen's rows; rows added a second
        // time would raise it.
        waitFor(() -> strip.getAdapter() != null);
        return strip.getAdapter().getItemCount();
    }

    /** The rows of both place spinners, once the places have come. */
    private static int places(View view) {
        Spinner from = view.findViewById(R.id.navigate_from);
        Spinner to = view.findViewById(R.id.navigate_to);
        // Places have arrived once the spinner shows more than one row. The two counts are summed,
        // so a repeated list in either spinner changes the total.
        waitFor(() -> from.getCount() > 1);
        return from.getCount() + to.getCount();
    }

    private static int sessionSpeakers(View view) {
        waitFor(() -> speakers(view).getChildCount() > 0);
        return speakers(view).getChildCount();
    }

    @Test
    public void listScreensShowEachRowOnceAfterDrawerAndBack() {
        HomeActivity home = openHome(true);
        openHomeEntry(home, 1, ExhibitorsFragment.class);
        assertSameAfterBack(home, ExhibitorsFragment.class, v -> rows(v, R.id.exhibitors_listView, R.id.exhibitor_name));

        // The chosen sponsor category is static and outlives the screen, so it is cleared before
        // the sponsor screen opens.
        SponsorsFragment.cat_id = -1;
        // Each screen starts from a new HomeActivity, so what one screen leaves behind cannot
        // affect the next.
        openHomeEntry(home = openHome(true), 2, SponsorsFragment.class);
        assertSameAfterBack(home, SponsorsFragment.class, ListsAfterBackTest::strip);

        openHomeEntry(home = openHome(true), 3, SpeakersFragment.class);
        assertSameAfterBack(home, SpeakersFragment.class, v -> rows(v, R.id.speakers_list, R.id.speaker_name_tv));

        openHomeEntry(home = openHome(true), 4, FacilitiesFragment.class);
        assertSameAfterBack(home, FacilitiesFragment.class, v -> rows(v, R.id.facilities_listView, R.id.facility_row_name));

        openSession(home = openHome(true), 1, 1, "Closing Panel");
        assertSameAfterBack(home, SessionDetailsFragment.class, ListsAfterBackTest::sessionSpeakers);

        // The search button opens the results for the typed text.
        typed(home = openHome(true), "c").findViewById(R.id.menu_search_btn).performClick();
        assertSameAfterBack(home, SearchBackFragment.class, v -> rows(v, R.id.search_listView, R.id.search_name));

        openHomeEntry(home = openHome(true), 5, NavigateFragment.class);
        assertSameAfterBack(home, NavigateFragment.class, ListsAfterBackTest::places);

        ListView facilities = openHomeEntry(home = openHome(true), 4, FacilitiesFragment.class).getView().findViewById(R.id.facilities_listView);
        // A facility's direction button leads to the facility navigation screen, which is then
        // checked through its place spinners.
        row(facilities, 1).findViewById(R.id.facility_row_getDirections_btn).performClick();
        assertSameAfterBack(home, NavigationFacilityFragment.class, ListsAfterBackTest::places);
    }
}
