package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norvobex.magixevents.fragments.AgendaFragment;
import com.norvobex.magixevents.fragments.ExhibitorsFragment;
import com.norvobex.magixevents.fragments.FacilitiesFragment;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.norvobex.magixevents.fragments.SpeakersFragment;
import com.norvobex.magixevents.fragments.SponsorsFragment;

import org.junit.Test;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity home = openHome(true);
        Class<?>[] screens = {AgendaFragment.class, ExhibitorsFragment.class, SponsorsFragment.class,
                SpeakersFragment.class, FacilitiesFragment.class, NavigateFragment.class};
        String[] titles = home.getResources().getStringArray(R.array.home_list);
        for (int i = 0; i < screens.length; i++) {
            openHomeEntry(home, i, screens[i].asSubclass(android.support.v4.app.Fragment.class));
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.toolbar_title_tv)).getText().toString());
            home.onBackPressed();
        }
    }
}
