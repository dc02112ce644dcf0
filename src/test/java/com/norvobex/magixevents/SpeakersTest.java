package com.norvobex.magixevents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvobex.magixevents.fragments.SpeakersFragment;

import org.junit.Test;

import java.util.Arrays;

public class SpeakersTest extends ScreenTestCase {

    @Test
    public void speakersOpenTheirProfileWithLinkedInAndEmail() {
        HomeActivity home = openHome(true);
        ListView list = openHomeEntry(home, 3, SpeakersFragment.class).getView().findViewById(R.id.speakers_list);
        View jonas = row(list, 1);
        assertEquals(Arrays.asList("Amira Haddad", "Jonas Berg", "Lucia Moreno"), rowTexts(list, R.id.speaker_name_tv));
        assertTrue(requestedImage((ImageView) jonas.findViewById(R.id.speaker_img)).endsWith("/images/speaker-2.png"));

        jonas.findViewById(R.id.speaker_check_profile).performClick();
        View profile = dialogNamed("Jonas Berg");
        assertEquals("Mobile Engineer, Cedar Cloud", text(profile, R.id.dialog_speaker_profile_job));

        profile.findViewById(R.id.dialog_speaker_profile_linkedIn).performClick();
        Intent linkedIn = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, linkedIn.getAction());
        assertEquals("https://linkedin.example.org/in/jonas-berg", linkedIn.getDataString());
        profile.findViewById(R.id.dialog_speaker_profile_email).performClick();
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"jonas@speakers.example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
