/*
 * Checks that each of the six home rows asks the image loader for its own image from the general
 * settings, and that tapping row i shows the matching fragment with title i from the home_list
 * array, with Back returning to the list before the next row is tried.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvobex.magixevents.fragments.AgendaFragment;
import com.norvobex.magixevents.fragments.ExhibitorsFragment;
import com.norvobex.magixevents.fragments.FacilitiesFragment;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.norvobex.magixevents.fragments.SpeakersFragment;
import com.norvobex.magixevents.fragments.SponsorsFragment;

import org.junit.Test;

public class HomeActivityTest extends ScreenTestCase {

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity home = openHome(true);
        ListView list = home.findViewById(R.id.home_listView);
        // the entries' images come from the general settings
        String[] images = {"home-agenda.png", "home-exhibitors.png", "home-sponsors.png", "home-speakers.png",
                "home-facilities.png", "home-navigate.png"};
        // images, screens and titles all use the same row index.
        for (int i = 0; i < images.length; i++) {
            ImageView image = row(list, i).findViewById(R.id.home_list_image);
            // The requested image address is the failure message, so a wrong image shows what was
            // asked for.
            assertTrue(requestedImage(image), requestedImage(image).endsWith("/images/" + images[i]));
        }
        Class<?>[] screens = {AgendaFragment.class, ExhibitorsFragment.class, SponsorsFragment.class,
                SpeakersFragment.class, FacilitiesFragment.class, NavigateFragment.class};
        String[] titles = home.getResources().getStringArray(R.array.home_list);
        for (int i = 0; i < screens.length; i++) {
            // asSubclass turns the array's Class<?> into the Fragment type that openHomeEntry
            // accepts.
            openHomeEntry(home, i, screens[i].asSubclass(android.support.v4.app.Fragment.class));
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.toolbar_title_tv)).getText().toString());
            // Back returns to the home list so the next row can be tapped.
            home.onBackPressed();
        }
    }
}
