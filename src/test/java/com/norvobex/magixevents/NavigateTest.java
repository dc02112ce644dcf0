/*
 * Tests the Navigate screen, opened as Home entry 5, and the facilities list, entry 4, with its
 * directions screen for each facility. openNavigate stores the from and to spinners, the map image
 * and the search button in fields for the test that calls it. The map is checked through the URL
 * the app gave the image loader. Position 0 of each spinner is a prompt, so a search checks the
 * start place, then the destination, then whether the user is signed in.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvobex.magixevents.Beans.PlaceBean;
import com.norvobex.magixevents.fragments.FacilitiesFragment;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.norvobex.magixevents.fragments.NavigationFacilityFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Navigate between two places, and the facilities with their directions. */
public class NavigateTest extends ScreenTestCase {

    private Spinner from;
    private Spinner to;
    private ImageView map;
    private View search;

    /**
     * signedIn chooses between a signed-in user and a guest; the fields are reassigned on every
     * call.
     */
    private HomeActivity openNavigate(boolean signedIn) {
        HomeActivity home = openHome(signedIn);
        View view = openHomeEntry(home, 5, NavigateFragment.class).getView();
        from = view.findViewById(R.id.navigate_from);
        to = view.findViewById(R.id.navigate_to);
        map = view.findViewById(R.id.navigate_img);
        search = view.findViewById(R.id.navigate_search_btn);
        waitFor(() -> from.getCount() == 4 && to.getCount() == 4); // a prompt and the three places
        return home;
    }

    @Test
    public void bothPlacesAreNeededThenTheMapShows() {
        HomeActivity home = openNavigate(true);
        search.performClick();
        assertEquals(home.getString(R.string.select_location_from), lastToast());
        from.setSelection(1);
        search.performClick();
        assertEquals(home.getString(R.string.select_location_to), lastToast());
        // No map is requested while either place is still missing.
        assertNull(requestedImage(map));

        // Destination position 3 is the third place, and searching requests its place-3 map.
        to.setSelection(3);
        search.performClick();
        waitFor(() -> requestedImage(map) != null);
        assertTrue(requestedImage(map).endsWith("/images/map-place-3.png"));
    }

    @Test
    public void guestGetsTheRegistrationMessage() {
        HomeActivity home = openNavigate(false);
        // Both places are valid, so only the missing sign-in is left to stop the search.
        from.setSelection(1);
        to.setSelection(2);
        ShadowToast.reset(); // opening asked already, for its map request without preset places
        search.performClick();
        assertEquals(home.getString(R.string.registration_message), lastToast());
    }

    @Test
    public void facilityDirectionsShowItsMapFromAChosenPlace() {
        HomeActivity home = openHome(true);
        ListView list = openHomeEntry(home, 4, FacilitiesFragment.class).getView().findViewById(R.id.facilities_listView);
        // Row 1 is built once the adapter holds it; its image URL ends in facility-2.png.
        View restrooms = row(list, 1);
        assertEquals(Arrays.asList("Cafeteria", "Restrooms", "First Aid"), rowTexts(list, R.id.facility_row_name));
        assertTrue(requestedImage((ImageView) restrooms.findViewById(R.id.facility_row_imgView)).endsWith("/facility-2.png"));

        // Directions open the facility's own screen and request the facility map.
        restrooms.findViewById(R.id.facility_row_getDirections_btn).performClick();
        View view = shown(home, NavigationFacilityFragment.class).getView();
        map = view.findViewById(R.id.navigate_fac_img);
        waitFor(() -> requestedImage(map) != null);
        assertTrue(requestedImage(map).endsWith("/images/map-facility-2.png"));
        from = view.findViewById(R.id.navigate_from);
        // The from spinner starts at Main Hall and the destination at the facility itself.
        assertEquals("Main Hall", ((PlaceBean) from.getSelectedItem()).getName());
        assertEquals("Restrooms", ((PlaceBean) ((Spinner) view.findViewById(R.id.navigate_to)).getSelectedItem()).getName());

        from.setSelection(0); // a start place is required
        view.findViewById(R.id.navigate_search_btn).performClick();
        assertEquals(home.getString(R.string.select_location_from), lastToast());
    }
}
