/*
 * Checks two app-wide behaviours: right-to-left layout when Arabic is saved as the language, and
 * screen reporting through the App's analytics tracker. The second test also checks that building
 * LoginActivity installs an analytics ExceptionReporter as the default uncaught-exception handler,
 * and it puts the previous handler back afterwards.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.norvobex.magixevents.Beans.LanguageBean;
import com.norvobex.magixevents.fragments.AboutUsFragment;
import com.norvobex.magixevents.utils.SavePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenTest extends AppTestCase {

    @Test
    public void arabicScreensAreRightToLeft() {
        // The language is saved before any screen is built, so LoginActivity and Home both start
        // with it.
        new SavePrefs<>(context, LanguageBean.class).save(new Gson().fromJson("{language:'ar'}", LanguageBean.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_RTL, login.getWindow().getDecorView().getLayoutDirection());
        HomeActivity home = openHome(false);
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.findViewById(R.id.drawer_layout).getLayoutDirection());
    }

    @Test
    public void screensReportTheirNames() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
        } finally {
            // Restoring the handler in finally keeps the reporter from outliving this test, even
            // when the assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        HomeActivity home = openHome(true);
        pickInDrawer(home, R.id.nav_aboutUs);
        shown(home, AboutUsFragment.class);
        Tracker tracker = ((App) context).getDefaultTracker();
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : tracker.getSentHits()) {
            // &cd is the screen-name field of each sent hit.
            screens.add(hit.get("&cd"));
        }
        assertTrue(screens.toString(), screens.contains("name: Login screen"));
        assertTrue(screens.toString(), screens.contains("name: Home screen"));
        assertTrue(screens.toString(), screens.contains("name: About us screen"));
    }
}
