/*
 * Tests the session details screen, reached through openSession by tapping a row of the agenda. It
 * checks the shown fields and speakers, the speaker profile dialog, the poll and question links,
 * directions, registration through the checkbox, and sharing. The registration test then goes to
 * My Agenda, reopens the session from there and unregisters. It checks that both the agenda row
 * and the My Agenda list follow the change.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvobex.magixevents.fragments.MyAgendaFragment;
import com.norvobex.magixevents.fragments.SessionDetailsFragment;

import org.junit.Test;

public class SessionDetailsTest extends ScreenTestCase {

    @Test
    public void detailsShowTheSessionAndItsSpeakersProfiles() {
        HomeActivity home = openHome(true);
        // Group 1, child 1 of the agenda is the Closing Panel, and its fields come from the served
        // data.
        View details = openSession(home, 1, 1, "Closing Panel");
        assertEquals("The speakers answer the audience's questions.", text(details, R.id.s_details_description_value));
        assertEquals("Main Hall", text(details, R.id.s_details_location_value));
        assertEquals("2025-10-15 16:00", text(details, R.id.s_details_time_value));
        assertEquals("2025-10-15 17:00", text(details, R.id.s_details_to_value));

        // The speakers are three text views inside the horizontal list, and tapping the second
        // opens its profile dialog with the job title and company.
        assertEquals(3, speakers(details).getChildCount());
        assertEquals("Jonas Berg", ((TextView) speakers(details).getChildAt(1)).getText().toString());
        speakers(details).getChildAt(1).performClick();
        assertEquals("Mobile Engineer, Cedar Cloud", text(dialogNamed("Jonas Berg"), R.id.dialog_speaker_profile_job));
    }

    @Test
    public void singleSpeakerPollQuestionAndDirections() {
        HomeActivity home = openHome(true);
        View details = openSession(home, 1, 0, "Design Systems in Practice");
        assertEquals(1, speakers(details).getChildCount()); // a single speaker comes as one element, not a list
        // The poll and question icons each start an activity whose data is the session's URL.
        details.findViewById(R.id.s_details_poll_img).performClick();
        assertEquals("https://poll.example.org/s3", shadowOf(home).getNextStartedActivity().getDataString());
        details.findViewById(R.id.s_details_question_img).performClick();
        assertEquals("https://ask.example.org/s3", shadowOf(home).getNextStartedActivity().getDataString());
        // Directions open Navigate with the session's room as the destination and that room's map.
        details.findViewById(R.id.s_details_getDir_btn).performClick();
        assertNavigatesTo(home, "Room A", "map-place-2.png");
    }

    @Test
    public void checkboxRegistersAndUnregistersUpdatingAgendaAndMyAgenda() {
        HomeActivity home = openHome(true);
        CheckBox box = openSession(home, 0, 0, "Opening Keynote").findViewById(R.id.s_details_register_chBox);
        // Registering completes asynchronously, so the test waits for the box to be checked before
        // it looks at the agenda row.
        box.performClick();
        waitFor(box::isChecked);
        // An agenda row built fresh for the same session now shows it as registered.
        assertTrue(((CheckBox) agenda.getExpandableListAdapter().getChildView(0, 0, false, null, agenda)
                .findViewById(R.id.registered)).isChecked());

        pickInDrawer(home, R.id.nav_my_agenda);
        ExpandableListView mine = shown(home, MyAgendaFragment.class).getView().findViewById(R.id.agenda_ExpandableListView);
        // My Agenda lists only registered sessions, so the single registration gives exactly one
        // group.
        waitFor(() -> mine.getExpandableListAdapter() != null && mine.getExpandableListAdapter().getGroupCount() == 1);
        mine.expandGroup(0);
        // Flat position 1 is the first child of group 0, directly below the group header.
        mine.performItemClick(mine.getExpandableListAdapter().getChildView(0, 0, false, null, mine), 1, 0);
        CheckBox again = shown(home, SessionDetailsFragment.class).getView().findViewById(R.id.s_details_register_chBox);
        waitFor(again::isChecked);
        again.performClick();
        // Unregistering empties My Agenda, and the list that is still shown reflects it.
        waitFor(() -> !again.isChecked());
        assertEquals(0, mine.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void sharesToFacebookAndTwitter() throws Exception {
        HomeActivity home = openHome(true);
        // A composer activity of the Twitter package is registered for ACTION_SEND of text/plain,
        // so the app can resolve it when sharing.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain"); // an installed Twitter app
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(twitter, send);
        View details = openSession(home, 0, 0, "Opening Keynote");

        details.findViewById(R.id.s_details_share_facebook).performClick();
        // Facebook sharing starts the Facebook SDK's activity.
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

        details.findViewById(R.id.s_details_share_twitter).performClick();
        // The Twitter tap starts an intent that wraps the tweet as its EXTRA_INTENT; the tweet
        // targets the Twitter package and carries the session title in its text.
        Intent tweet = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Opening Keynote"));
    }
}
