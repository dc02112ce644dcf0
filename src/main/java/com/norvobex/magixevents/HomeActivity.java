/*
 * Every drawer action either swaps a fragment into home_container, opens a web link, or shows a
 * dialog. Home first empties the whole back stack. Other screens go through replaceFragment or
 * addFragment, so Back returns to the previous screen. refreshAgendaOrMyAgenda finds the agenda
 * screens by tag so their rows follow a registration change. Launching with the
 * INTENT_IS_NOTIFICATION extra, as MyGcmListenerService's notification does, opens the stored
 * notification list. Logout clears the saved user and restarts at LoginActivity in a fresh task.
 */
package com.norvobex.magixevents;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.NotificationBean;
import com.norvobex.magixevents.Beans.UserLoginBean;
import com.norvobex.magixevents.customviews.DialogPinCode;
import com.norvobex.magixevents.database.DBManager;
import com.norvobex.magixevents.fragments.AboutUsFragment;
import com.norvobex.magixevents.fragments.AgendaFragment;
import com.norvobex.magixevents.fragments.HomeFragment;
import com.norvobex.magixevents.fragments.MyAgendaFragment;
import com.norvobex.magixevents.fragments.OnFragmentInteractionListener;
import com.norvobex.magixevents.fragments.SearchBackFragment;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

/**
 * Hosts every screen after login as a fragment in home_container and answers the drawer's items.
 */
public class HomeActivity extends BaseActivity implements OnFragmentInteractionListener {

    /**
     * True when created; HomeFragment clears it after its first settings request.
     */
    public boolean is_homeActivity_loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        is_homeActivity_loaded = true;
        // Only a fresh start loads HomeFragment. After recreation the fragment manager has already
        // restored the stacked fragments, so only the toolbar title has to be set again.
        if (savedInstanceState == null) {
            onHomeClicked();
        } else {
            setToolBarTitle(getString(R.string.title_home));
        }
        // This runs after the home fragment is set up, so the notification dialog opens on top of
        // it.
        if (getIntent().getBooleanExtra(MyConstants.INTENT_IS_NOTIFICATION, false)) {
            onNotificationClicked();
        }
    }

    /**
     * The fragment takes the container's place under the tag, on the back stack.
     */
    public void replaceFragment(Fragment fragment, String tag, String title) {
        // replace removes whatever is in the container and registers the fragment under the tag,
        // which is how refreshAgendaOrMyAgenda later finds AgendaFragment and MyAgendaFragment.
        // Back pops this transaction and restores the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
        setToolBarTitle(title);
    }

    /**
     * The fragment goes on top of the one shown, which is hidden and keeps its state; the back
     * stack entry takes the tag as its name. Every caller passes false for isRoot.
     */
    public void addFragment(Fragment fragment, String tag, boolean isRoot, String title) {
        // The screen shown now is hidden rather than removed, so its views and state survive and
        // reappear when Back pops this transaction.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.home_container);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        // Unlike replaceFragment, the fragment is added without a tag, so findFragmentByTag cannot
        // find it; only the back stack entry carries the name.
        transaction.add(R.id.home_container, fragment).addToBackStack(tag).commit();
        setToolBarTitle(title);
    }

    /**
     * Shows a session's new registration in the agenda and my agenda behind the session details.
     */
    public void refreshAgendaOrMyAgenda(int sessionId, boolean registered) {
        // findFragmentByTag returns null when that screen is not in the manager. The instanceof
        // check skips that case, and also a different fragment kept under the same tag.
        Fragment agenda = getSupportFragmentManager().findFragmentByTag(AgendaFragment.TAG);
        if (agenda instanceof AgendaFragment) {
            ((AgendaFragment) agenda).updateAgenda(sessionId, registered);
        }
        Fragment myAgenda = getSupportFragmentManager().findFragmentByTag(MyAgendaFragment.TAG);
        if (myAgenda instanceof MyAgendaFragment) {
            ((MyAgendaFragment) myAgenda).updateAgenda(sessionId, registered);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected void onSearchButtonPressed(String key) {
        super.onSearchButtonPressed(key);
        // Search results are stacked with addFragment, so Back returns to the screen the search
        // started from, with its state kept.
        addFragment(SearchBackFragment.newInstance(key, ""), SearchBackFragment.TAG, false,
                getString(R.string.search_result));
    }

    @Override
    protected void onHomeClicked() {
        // Popping with a null name and INCLUSIVE empties the whole back stack, so no earlier
        // screen is left behind Home.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // This transaction is not added to the back stack, so Home is the root that the other
        // screens sit on.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, HomeFragment.newInstance("", ""), HomeFragment.TAG)
                .commit();
        setToolBarTitle(getString(R.string.title_home));
    }

    @Override
    protected void onMyAgendaClicked() {
        replaceFragment(MyAgendaFragment.newInstance("", ""), MyAgendaFragment.TAG,
                getString(R.string.title_my_agenda));
    }

    @Override
    protected void onAboutUsClicked() {
        replaceFragment(AboutUsFragment.newInstance("", ""), AboutUsFragment.TAG,
                getString(R.string.title_about_us));
    }

    @Override
    protected void onSurveyClicked() {
        // load gives null when no settings were ever saved; openUrl then shows the empty_url
        // message.
        GeneralSettingsBean settings = new SavePrefs<>(this, GeneralSettingsBean.class).load();
        openUrl(settings == null ? null : settings.getSurvayUrl());
    }

    @Override
    protected void onICTMagazineClicked() {
        GeneralSettingsBean settings = new SavePrefs<>(this, GeneralSettingsBean.class).load();
        openUrl(settings == null ? null : settings.getMagazineUrl());
    }

    private void openUrl(String url) {
        try {
            // A blank address, such as one of only spaces, is reported with a message instead of
            // opening the browser. Otherwise the trimmed address is passed on.
            if (url == null || url.trim().isEmpty()) {
                Utils.showMessage(this, getString(R.string.empty_url));
            } else {
                new Utils().openBrowser(this, url.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onContactUsClicked() {
        // The order here decides the indices checked in onClick: 0 opens the first page, 1 the
        // second, and any other index the third.
        String[] pages = {getString(R.string.contact_facebook), getString(R.string.contact_twitter),
                getString(R.string.contact_instagram)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.contact_us)
                .setItems(pages, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (which == 0) {
                                new Utils().openBrowser(HomeActivity.this, "https://" + MyConstants.EVENT_URL);
                            } else if (which == 1) {
                                new Utils().openBrowser(HomeActivity.this, "https://" + MyConstants.EVENT_URL_twitter);
                            } else {
                                new Utils().openInstaLink(HomeActivity.this, MyConstants.insta_url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onSettingsClicked() {
        // Settings sit behind a PIN dialog rather than a screen; pin_code is its tag in the
        // fragment manager.
        DialogPinCode.newInstance().show(getSupportFragmentManager(), "pin_code");
    }

    @Override
    protected void onNotificationClicked() {
        // Every stored notification is read from the database each time, so pushes saved by
        // MyGcmListenerService appear the next time the list opens.
        ArrayList<NotificationBean> notifications = new DBManager(this).getAllNotifications();
        if (notifications.isEmpty()) {
            // With no notifications, a message is shown and the method stops; any error while
            // showing that message is ignored.
            try {
                Utils.showMessage(this, getString(R.string.no_notifications));
            } catch (Exception e) {
            }
            return;
        }
        String[] items = new String[notifications.size()];
        for (int i = 0; i < items.length; i++) {
            NotificationBean bean = notifications.get(i);
            // Each row has three lines: title, body and the stored time text. A missing title or
            // body shows as null.
            items[i] = bean.getTitle() + "\n" + bean.getBody() + "\n" + bean.getNow();
        }
        // The rows have no click listener, so the list is only for reading; Close dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.notifications)
                .setItems(items, null)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    @Override
    protected void onLogoutClick() {
        // a saved null makes SavePrefs load nothing, so getLoginUser gives the guest id "0"
        new SavePrefs<>(this, UserLoginBean.class).save(null);
        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity of the task, so Back from the
        // login screen cannot return here; finish ends this activity as well.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
