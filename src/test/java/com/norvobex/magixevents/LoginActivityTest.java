/*
 * Drives the login flow under Robolectric against the served test data: the splash screen leading
 * to login, the event spinner, field checks, sign-in, guest entry and sign-up. Each test builds
 * LoginActivity and waits until the event list has arrived. It then types into the fields and
 * clicks, and checks the toast, the field error, or the next started activity and the user that
 * Utils stores. Started activities come from the shadow's queue: a peek leaves the intent in place
 * for next(), while getNextStartedActivity takes it out.
 */
package com.norvobex.magixevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvobex.magixevents.Beans.AllAppBean;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;


public class LoginActivityTest extends AppTestCase {

    /**
     * Builds and sets up a LoginActivity, then waits for more than one spinner row: the prompt at
     * position 0 plus at least one event. The events only arrive after setup.
     */
    private LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner spinner = login.findViewById(R.id.login_event_spinner);
        waitFor(() -> spinner.getCount() > 1);
        return login;
    }

    /**
     * Position 0 of the spinner is the prompt, so passing 0 for event means that no event is
     * chosen.
     */
    private void fill(LoginActivity login, String email, String password, int event) {
        ((EditText) login.findViewById(R.id.login_username_et)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        ((Spinner) login.findViewById(R.id.login_event_spinner)).setSelection(event);
    }

    @Test
    public void launcherShowsSplashThenLoginWithEvents() {
        // The launcher intent is limited to this package, so only this app's launcher activities
        // count, and SplashActivity must come first among them.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The clock is only advanced once splash has saved the general settings, so the delay
        // measured below does not include the loading.
        waitFor(() -> new SavePrefs<>(context, GeneralSettingsBean.class).load() != null);
        // After 2900 ms of main-looper time nothing has been started; 100 ms later, at 3000 ms,
        // splash has started LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LoginActivity login = next(splash, LoginActivity.class);

        Spinner spinner = login.findViewById(R.id.login_event_spinner);
        // Three rows: the prompt at 0 and the two served events at 1 and 2.
        waitFor(() -> spinner.getCount() == 3);
        assertEquals("Harbour Tech Summit 2025", ((AllAppBean) spinner.getItemAtPosition(1)).getEventName());
        assertEquals("Harbour Design Day 2025", ((AllAppBean) spinner.getItemAtPosition(2)).getEventName());
    }

    @Test
    public void singleEventIsChosenAlreadySoGuestNeedsNoChoice() throws Exception {
        // the second event becomes another kind of app, so only the first is listed
        serveDataWith("appName=\"Harbour Design Day\" appTypeId=\"3\"", "appName=\"Harbour Design Day\" appTypeId=\"4\"");

        // openLogin is not used here: with a single event the spinner never has more than one row,
        // so the test waits for row 0 to carry an app id instead.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner spinner = login.findViewById(R.id.login_event_spinner);
        waitFor(() -> ((AllAppBean) spinner.getItemAtPosition(0)).getAppID() != null);
        // There is only one row and no prompt, so the event already counts as chosen and skip
        // needs no selection.
        assertEquals(1, spinner.getCount());

        login.findViewById(R.id.login_skip_btn).performClick();
        next(login, HomeActivity.class);
        // Skipping signs in a guest, stored with id "0".
        assertEquals("0", new Utils().getLoginUser(context).getId());
    }

    @Test
    public void signInChecksFieldsThenOpensHomeAndRemembersCredentials() {
        LoginActivity login = openLogin();
        EditText email = login.findViewById(R.id.login_username_et);
        EditText password = login.findViewById(R.id.login_password_et);

        // The checks run in order, and the email format comes first even when the password and
        // event are valid.
        fill(login, "not-an-email", "demo1234", 1);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        assertEquals(login.getString(R.string.not_valid_email), email.getError().toString());

        fill(login, "demo@example.com", "", 1);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        assertEquals(login.getString(R.string.field_required), password.getError().toString());

        // All fields are valid but the prompt is selected, so sign-in still stops at the event
        // check.
        fill(login, "demo@example.com", "demo1234", 0);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        assertEquals(login.getString(R.string.login_select_even), lastToast());

        // A wrong password gets past the local checks, and only the server's UNAUTHORIZED toast
        // comes back; no activity is started.
        fill(login, "demo@example.com", "wrong", 1);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        waitFor(() -> login.getString(R.string.UNAUTHORIZED).equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Remember me is checked before signing in, which is what lets a later LoginActivity
        // refill the fields.
        fill(login, "demo@example.com", "demo1234", 1);
        ((CheckBox) login.findViewById(R.id.login_remember_me_chbx)).setChecked(true);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        // The peek leaves the Home intent in the queue for next() below; the push registration
        // service is started along with it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(login).getNextStartedService().getComponent().getClassName());
        next(login, HomeActivity.class);
        // The signed-in user's id and name come from the served data for this account.
        assertEquals("1", new Utils().getLoginUser(context).getId());
        assertEquals("Dana Demo", new Utils().getLoginUser(context).getName());

        // A fresh LoginActivity restores both fields and the checkbox from the remembered
        // credentials.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo@example.com", ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
        assertEquals("demo1234", ((EditText) again.findViewById(R.id.login_password_et)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.login_remember_me_chbx)).isChecked());
    }

    @Test
    public void skipNeedsAnEventThenOpensHomeAsGuest() {
        LoginActivity login = openLogin();
        // With the prompt still selected, skip only shows a toast and starts nothing.
        login.findViewById(R.id.login_skip_btn).performClick();
        assertEquals(login.getString(R.string.login_select_even), lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((Spinner) login.findViewById(R.id.login_event_spinner)).setSelection(2);
        login.findViewById(R.id.login_skip_btn).performClick();
        next(login, HomeActivity.class);
        assertEquals("0", new Utils().getLoginUser(context).getId());
        // Checks the first item Utils.addBasicItemsToList gives once the guest has entered with
        // event 2 selected.
        assertEquals("7", new Utils().addBasicItemsToList(context, new java.util.ArrayList<>()).get(0).getValue());
    }

    @Test
    public void signUpReturnsToLoginWithTheNewCredentials() {
        LoginActivity login = openLogin();
        // Sign-up is started for a result, and the same intent is used both to build
        // SignUpActivity and later to route its result back to login.
        login.findViewById(R.id.login_sign_up_tv).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, request).setup().get();
        Spinner jobs = signUp.findViewById(R.id.sign_up_job_title_spinner);
        // The job titles load asynchronously; five spinner rows mean they have arrived.
        waitFor(() -> jobs.getCount() == 5);

        EditText name = signUp.findViewById(R.id.sign_up_user_name);
        EditText email = signUp.findViewById(R.id.sign_up_email);
        EditText password = signUp.findViewById(R.id.sign_up_password);
        // Register checks the name, then the email format, then the password, and reports one
        // field per click.
        signUp.findViewById(R.id.sign_up_register_btn).performClick();
        assertEquals(signUp.getString(R.string.field_required), name.getError().toString());
        name.setText("Sam New");
        email.setText("sam@");
        signUp.findViewById(R.id.sign_up_register_btn).performClick();
        assertEquals(signUp.getString(R.string.not_valid_email), email.getError().toString());
        email.setText("demo@example.com");
        signUp.findViewById(R.id.sign_up_register_btn).performClick();
        assertEquals(signUp.getString(R.string.field_required), password.getError().toString());

        password.setText("secret1");
        signUp.findViewById(R.id.sign_up_register_btn).performClick();
        waitFor(() -> signUp.getString(R.string.CONFLICT).equals(lastToast()));
        assertFalse(signUp.isFinishing());

        // A new email and a chosen job title let registration succeed, and the activity finishes
        // with RESULT_OK.
        email.setText("sam@example.com");
        jobs.setSelection(2);
        signUp.findViewById(R.id.sign_up_register_btn).performClick();
        waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Delivering the result to login fills the new email and password into its fields.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        assertEquals("sam@example.com", ((EditText) login.findViewById(R.id.login_username_et)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.login_password_et)).getText().toString());

        ((Spinner) login.findViewById(R.id.login_event_spinner)).setSelection(1);
        // The newly registered account can sign in straight away and reach Home.
        login.findViewById(R.id.login_sign_in_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull(next(login, HomeActivity.class));
    }
}
