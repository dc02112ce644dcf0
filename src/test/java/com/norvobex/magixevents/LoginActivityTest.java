package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Spinner;

import com.norvobex.magixevents.Beans.AllAppBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenLoginWithEvents() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(splash, LoginActivity.class);

        Spinner spinner = login.findViewById(R.id.login_event_spinner);
        waitFor(() -> spinner.getCount() == 3);
        assertEquals("Harbour Tech Summit 2025", ((AllAppBean) spinner.getItemAtPosition(1)).getEventName());
        assertNotNull(new com.norvobex.magixevents.utils.SavePrefs<>(context,
                com.norvobex.magixevents.Beans.GeneralSettingsBean.class).load());
    }
}
