/*
 * Tests the drawer's search and about-us screens, as a signed-in user and as a guest. The keyword
 * "c" matches seven served items of every result type. results() stores the list in a field after
 * waiting for its seventh row. eachResultTypeDoesItsAction walks the rows in turn: speaker dialog,
 * exhibitor and sponsor directions, session details and facility map. It presses back between
 * screens so the same results list is reused.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvobex.magixevents.fragments.AboutUsFragment;
import com.norvobex.magixevents.fragments.NavigationFacilityFragment;
import com.norvobex.magixevents.fragments.SearchBackFragment;
import com.norvobex.magixevents.fragments.SessionDetailsFragment;

import org.junit.Test;

import java.util.Arrays;

/** The drawer's screens: search (its field in the header) and about us. */
public class SearchAboutUsTest extends ScreenTestCase {

    private ListView results;

    /**
     * Waiting for row 6 ensures that the list holds all seven results before any test reads it.
     */
    private View results(HomeActivity home) {
        View view = shown(home, SearchBackFragment.class).getView();
        results = view.findViewById(R.id.search_listView);
        row(results, 6);
        return view;
    }

    @Test
    public void searchFieldListsMatchesOfEveryType() {
        HomeActivity home = openHome(true);
        EditText field = typed(home, "c").findViewById(R.id.menu_search_et);
        // The keyboard's search action starts the search, just as the header button does in the
        // next test.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search results for c", text(results(home), R.id.search_for_tv));
        assertEquals(Arrays.asList("Design Systems in Practice", "Closing Panel", "Lucia Moreno", "Blue Fjord Robotics",
                "Cedar Cloud", "Orchid Foods", "Cafeteria"), rowTexts(results, R.id.search_name));
        assertEquals(Arrays.asList("Session", "Session", "Speaker", "Exhibitor", "Exhibitor", "Sponsor", "Facility"),
                rowTexts(results, R.id.search_type));
    }

    @Test
    public void eachResultTypeDoesItsAction() {
        HomeActivity home = openHome(true);
        typed(home, "c").findViewById(R.id.menu_search_btn).performClick();
        results(home);

        // In the rows built from the adapter, 2 is the speaker, 4 and 5 are an exhibitor and a
        // sponsor, 1 is a session and 6 is the facility.
        row(results, 2).findViewById(R.id.search_open_image_view).performClick();
        dialogNamed("Lucia Moreno");
        row(results, 4).findViewById(R.id.search_direction_image_view).performClick();
        // The exhibitor and the sponsor both lead to Expo Area with the place-3 map.
        assertNavigatesTo(home, "Expo Area", "map-place-3.png");
        // Back returns to the results, so the next row comes from the same list.
        home.onBackPressed();
        row(results, 5).findViewById(R.id.search_direction_image_view).performClick();
        assertNavigatesTo(home, "Expo Area", "map-place-3.png");
        home.onBackPressed();

        // Tapping the session row itself, not an icon, opens its details.
        row(results, 1).performClick();
        View details = shown(home, SessionDetailsFragment.class).getView();
        waitFor(() -> "Closing Panel".equals(text(details, R.id.session_details_title)));
        home.onBackPressed();

        row(results, 6).performClick();
        View facility = shown(home, NavigationFacilityFragment.class).getView();
        ImageView map = facility.findViewById(R.id.navigate_fac_img);
        waitFor(() -> requestedImage(map) != null);
        assertTrue(requestedImage(map).endsWith("/images/map-facility-1.png"));
    }

    @Test
    public void drawerAboutUsShowsTheImageAndTheTextPage() {
        HomeActivity home = openHome(false);
        pickInDrawer(home, R.id.nav_aboutUs);
        View view = shown(home, AboutUsFragment.class).getView();
        // The toolbar title switches to the about-us title.
        assertEquals(home.getString(R.string.title_about_us), text(home.findViewById(R.id.toolbar), R.id.toolbar_title_tv));
        WebView page = view.findViewById(R.id.about_us_webView);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // A guest also gets the about-us page in the web view and the about image from the image
        // loader.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/about-us.html"));
        assertTrue(requestedImage((ImageView) view.findViewById(R.id.about_us_imageView)).endsWith("/images/about.png"));
    }
}
