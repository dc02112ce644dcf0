/*
 * Wraps each subclass screen in a shared shell with a toolbar and a navigation drawer, applies the
 * saved language (switching to right-to-left for Arabic), and scans for nearby beacons while the
 * screen is in the foreground. A subclass passes its layout to setContentView, which builds the
 * shell around it, and overrides the empty drawer hooks to react to menu items. onCreate asks for
 * location permission and builds the App Indexing client. onResume registers the activity with the
 * App and starts beacon ranging, and onPause undoes both. Each beacon ranged closer than 1.5 m is
 * posted once to the "BeaconDetected" web service, and a successful reply is shown in a
 * BeaconsResponseDialog through the onSuccess callback.
 */
package com.norvobex.magixevents;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.SystemRequirementsChecker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.customviews.BeaconsResponseDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, WSDLCallBack {

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    public static final String TAG = "Magix Event";
    /**
     * A region with no UUID, major or minor, so it would match any beacon; scanning below uses
     * allBeaconsRegion and allBeaconsRegion_monitored instead.
     */
    private static final Region ALL_ESTIMOTE_BEACONS_REGION = new Region(
            "regionId", null, null, null);

    protected LinearLayout fullLayout;
    protected FrameLayout actContent;

    private android.support.v7.widget.Toolbar toolbar;
    private TextView toolbar_title;
    private NavigationView navigationView;
    private ImageView menu_icon;
    private android.support.v7.app.ActionBarDrawerToggle toggle;
    private android.support.v4.widget.DrawerLayout drawer;
    private View headerLayout;
    private EditText search_et;
    private ImageView search_imgView;
    private TextView userName;

    protected App mMyApp;
    private GoogleApiClient client;

    /**
     * MAC addresses of beacons already reported, created once in onCreate; it survives pause and
     * resume, so each beacon is reported at most once per activity instance.
     */
    private ArrayList<String> mac_addresses_list;

    private BeaconManager beaconManager;
    /**
     * Only the UUID is fixed and major and minor are null, so ranging matches every beacon sharing
     * this UUID whatever its major and minor.
     */
    Region allBeaconsRegion = new Region("ranged region", UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), null, null);
    Region allBeaconsRegion_monitored = new Region("monitored region", UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), null, null);

    /**
     * Holds English until setContentView reads the saved language, so subclasses should read it
     * only after calling setContentView.
     */
    protected String language = MyConstants.ENGLISH_CODE;

    protected boolean isBeaconsSearchDisabled = false;

    /**
     * Order matters: the locale must be set before any layout is inflated so that strings come
     * from the right language, and super.setContentView must run before the findViewById calls
     * below, because the toolbar and drawer exist only in the activity_base shell.
     */
    @Override
    public void setContentView(int layoutResID) {

        language = new Utils().getLanguage(this);
        new Utils().setLocalization(this, language);

        if (language.equalsIgnoreCase(MyConstants.ARABIC_CODE))
        {
            forceRTLIfSupported();
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        fullLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.activity_base, null);

        actContent = (FrameLayout) fullLayout.findViewById(R.id.act_content);
        // The subclass layout goes inside the act_content frame, so the toolbar and drawer stay
        // around every screen.
        getLayoutInflater().inflate(layoutResID, actContent, true);

        super.setContentView(fullLayout);

        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // The standard drawer indicator is switched off, and the drawer is opened through the
        // custom menu_icon instead; setDrawerState can turn the indicator back on.
        toggle.setDrawerIndicatorEnabled(false);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title_tv);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        menu_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(navigationView)) {
                        drawer.closeDrawer(navigationView);
                    } else {
                        drawer.openDrawer(navigationView);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The drawer header holds the user name and the search box, so initView must run after the
        // NavigationView exists.
        headerLayout = navigationView.getHeaderView(0);
        initView(headerLayout);

    }

    private void initView(View headerLayout) {

        // bind the drawer header views and show the logged-in user's name
        userName = (TextView) headerLayout.findViewById(R.id.menu_user_name);
        search_et = (EditText) headerLayout.findViewById(R.id.menu_search_et);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true for IME_ACTION_SEARCH consumes the key even when the box is
                // empty, so the keyboard action does nothing on empty input.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!search_et.getText().toString().isEmpty()) {
                        onSearchButtonPressed(search_et.getText().toString());
                    }

                    handled = true;

                }
                return handled;
            }
        });
        search_imgView = (ImageView) headerLayout.findViewById(R.id.menu_search_btn);
        search_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!search_et.getText().toString().isEmpty()) {
                    onSearchButtonPressed(search_et.getText().toString());
                }
            }
        });

        // getLoginUser may fail or return no user; the exception is caught so a missing login does
        // not stop the screen from building.
        try {
            userName.setText(new Utils().getLoginUser(this).getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets a subclass refresh the header name after the login state changes, because initView sets
     * it only once.
     */
    protected void setMenuUserName() {

        try {
            userName.setText(new Utils().getLoginUser(this).getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called only with non-empty text. The base version just closes the drawer and clears the box;
     * a subclass overrides it to act on key.
     */
    protected void onSearchButtonPressed(final String key) {

        if (drawer.isDrawerOpen(navigationView)) {
            drawer.closeDrawer(navigationView);
        }
        search_et.setText("");
    }

    protected void setToolBarTitle(String text_title) {
        toolbar_title.setText(text_title);
    }

    /**
     * Passing false locks the drawer closed, so it cannot be opened by swiping, and hides the
     * indicator; passing true unlocks it and shows the indicator.
     */
    protected void setDrawerState(boolean isEnabled) {

        if (isEnabled) {
            drawer.setDrawerLockMode(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED);
            toggle.setDrawerIndicatorEnabled(true);
            toggle.syncState();
        } else {
            drawer.setDrawerLockMode(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.setDrawerIndicatorEnabled(false);
            toggle.syncState();
        }

    }

    protected void hideToolBar() {
        toolbar.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the manifest declares App as the application class; otherwise this cast throws.
        mMyApp = (App) this.getApplicationContext();

        mac_addresses_list = new ArrayList<String>();

        // Runs on every create, but the dialog is requested only when the permission is missing
        // and no rationale is due.
        PermissionRequest();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_ENABLE_BT with RESULT_OK restarts scanning; failures are ignored.
        if (requestCode == MyConstants.REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            try {
                startBeaconsScaning();
            } catch (Exception ex) {
            }
        }
    }

    /* clear the app's current-activity reference if it points to this activity */
    private void clearReferences() {
        Activity currActivity = mMyApp.getCurrentActivity();
        if (this.equals(currActivity))
            mMyApp.setCurrentActivity(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so that a destroyed activity never stays registered as the
        // App's current one.
        clearReferences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current one each time it comes to the foreground, which
        // pairs with clearReferences in onPause.
        mMyApp.setCurrentActivity(this);
        try {
            // Shows the library's default dialogs when beacon scanning needs something enabled
            // first; any exception from it or from starting the scan is swallowed so that resuming
            // still completes.
            SystemRequirementsChecker.checkWithDefaultDialogs(this);
            startBeaconsScaning();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        clearReferences();
        try {
            // Disconnects the shared manager obtained from App.getBeaconManager; if scanning never
            // started, beaconManager is null and the exception is printed and ignored.
            beaconManager.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(navigationView)) {
            drawer.closeDrawer(navigationView);
        } else {
            super.onBackPressed();
        }
    }

    // request permission of location when running the app

    private void PermissionRequest() {

        // in marshmallow we need to get the permission from the user

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // only ask when no rationale should be shown

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            } else {
                // Both coarse and fine location are requested under one request code; the result
                // is not handled here, so scanning depends on the next resume.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            }
        }

    }

    /**
     * Log-distance estimate with path-loss exponent 2: 10^((txPower - rssi) / 20). For example,
     * txPower -59 and rssi -79 give 10^(20/20) = 10. It is only logged, and the 1.5 m check uses
     * the library's computeAccuracy.
     */
    double getDistance(int rssi, int txPower) {

        return Math.pow(10d, ((double) txPower - rssi) / (10 * 2));
    }

    private void startBeaconsScaning() throws Exception {

        // Scanning is skipped below API 18 or when a subclass sets isBeaconsSearchDisabled to
        // true before onResume.
        if (!isBeaconsSearchDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            beaconManager = App.getBeaconManager();
            // Each cycle scans for 1000 ms and then waits 3000 ms, in both foreground and
            // background.
            beaconManager.setBackgroundScanPeriod(1000, 3000);
            beaconManager.setForegroundScanPeriod(1000, 3000);

            // The listeners are set before connect, and ranging and monitoring start only in
            // onServiceReady, because the manager cannot start either until its service is bound.
            beaconManager.setRangingListener(new BeaconManager.RangingListener() {
                @Override
                public void onBeaconsDiscovered(Region region, final List<Beacon> beacons) {

                    App.messageLog(TAG, "LIST:: " + beacons.size());

                    // A beacon is reported only if its computed accuracy is under 1.5 and its MAC
                    // is not in mac_addresses_list. The MAC is added before the request is sent,
                    // so a beacon whose request is skipped (no network or no login) is not tried
                    // again.
                    if (beacons.size() != 0) {

                        for (Beacon beacon : beacons) {

                            App.messageLog(TAG, "MAC:: " + beacon.getMacAddress());

                            App.messageLog(TAG, "DISTANCE:: " + getDistance(beacon.getRssi(), beacon.getMeasuredPower()));

                            App.messageLog(TAG, "DISTANCE_2:: " + com.estimote.sdk.Utils.computeAccuracy(beacon));

                            double distance = com.estimote.sdk.Utils.computeAccuracy(beacon);

                            // report each nearby beacon only once
                            if (distance < 1.5 && !mac_addresses_list.contains(beacon.getMacAddress().toString())) {

                                App.messageLog(TAG, "LIST:: " + beacon.getMacAddress());

                                mac_addresses_list.add(beacon.getMacAddress().toString());

                                beaconRequest(beacon.getMacAddress().toString(), distance);
                            }
                        }

                    }

                }

            });


            // Monitoring results are only logged; entering the region logs the first beacon's MAC,
            // and leaving it does nothing.
            beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {

                @Override
                public void onEnteredRegion(Region region, List<Beacon> list) {

                    App.messageLog(TAG, "onEnteredRegion");

                    if (list.size() != 0) {

                        App.messageLog(TAG, "-->> list size > 0 :" + list.size());

                        Beacon beacon = list.get(0);
                        App.messageLog(TAG, "mac address: " + beacon.getMacAddress());
                    }
                }

                @Override
                public void onExitedRegion(Region region) {
                }
            });

            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {

                @Override
                public void onServiceReady() {

                    beaconManager.startRanging(allBeaconsRegion);
                    beaconManager.startMonitoring(allBeaconsRegion_monitored);
                }


            });

        }

    }

    //----> search
    private void requestSearch(String keyword) {

        // Sends userId and keyword plus the common items from addBasicItemsToList as
        // "GetSearchResult"; onSuccess only logs the result.
        if (Utils.isNetworkAvailable(this)) {

            ArrayList<PropertyBean> items = new ArrayList<PropertyBean>();
            items.add(new PropertyBean("userId", new Utils().getLoginUser(this).getId()));
            items.add(new PropertyBean("keyword", keyword));

            items = new Utils().addBasicItemsToList(this, items);

            // call web-services for search result ....
            new AsyncWSDLService(this, "GetSearchResult", items, this).execute();

        } else {

            try {
                Utils.showMessage(this, getString(R.string.no_internet_connection));
            } catch (Exception ex) {
            }

        }

    }

    /**
     * Turns a bracketed, colon-separated MAC into plain hex, for example "[aa:bb:cc:dd:ee:ff]"
     * becomes "aabbccddeeff", by removing the brackets and then joining the pieces between colons.
     */
    private void beaconRequest(String beaconMacAddress, double distance) {
        // strip brackets and colons from the MAC address
        String mac_address = beaconMacAddress.replace("[", "").replace("]", "");
        String[] splitStr = mac_address.split(":");
        StringBuffer buffer = new StringBuffer();
        for (String str : splitStr) {
            buffer.append(str);
        }
        if (Utils.isNetworkAvailable(this)) {

            // check if the user logged in only
            if (!new Utils().getLoginUser(this).getId().equals("0")) {

                ArrayList<PropertyBean> items = new ArrayList<PropertyBean>();
                items.add(new PropertyBean("beaconMacAddress", buffer.toString().trim()));

                items = new Utils().addBasicItemsToList(this, items);

                App.messageLog(TAG, ">>>> beacon request" + items.toString());

                // The reply reaches onSuccess with request type "BeaconDetected", or onFailure,
                // which does nothing.
                new AsyncWSDLService(this, "BeaconDetected", items, this).execute();

            }

        } else {

            try {
                Utils.showMessage(this, getString(R.string.no_internet_connection));
            } catch (Exception ex) {
            }

        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            onHomeClicked();
        } else if (id == R.id.nav_my_agenda) {
            onMyAgendaClicked();
        } else if (id == R.id.nav_aboutUs) {
            onAboutUsClicked();
        } else if (id == R.id.nav_survey) {
            onSurveyClicked();
        } else if (id == R.id.nav_ict_magazine) {
            onICTMagazineClicked();
        } else if (id == R.id.nav_contactUs) {
            onContactUsClicked();
        } else if (id == R.id.nav_settings) {
            onSettingsClicked();
        } else if (id == R.id.nav_notifaction) {
            onNotificationClicked();
        } else if (id == R.id.nav_logout) {
            onLogoutClick();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(navigationView);
        return true;
    }

    /**
     * Empty hooks that do nothing in the base class; a subclass overrides the ones its screen
     * needs.
     */
    protected void onICTMagazineClicked() {

    }

    protected void onSurveyClicked() {
    }

    protected void onMyAgendaClicked() {

    }

    protected void onHomeClicked() {

    }

    protected void onAboutUsClicked() {

    }

    protected void onContactUsClicked() {

    }

    protected void onSettingsClicked() {

    }

    protected void onLogoutClick() {

    }

    protected void onNotificationClicked() {
    }


    //-------->>> my callBack functions
    @Override
    public void onSuccess(String request_type, String result) {

        if (request_type.equalsIgnoreCase("BeaconDetected")) {
            try {

                App.messageLog(TAG, "---" + result + "---");

                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    JSONObject data = jo.getJSONObject("response");
                    if (data.getInt("statusCode") == 200) {
                        BeaconsResponseDialog dialog = BeaconsResponseDialog.newInstance(data.getString("message"), data.getString("image"));
                        dialog.show(getSupportFragmentManager(), "");
                    } else {
                        App.messageLog(TAG, "--- status code" + data.getInt("statusCode") + "---");
                    }

                }

            } catch (Exception ex) {
            }
        } else if (request_type.equalsIgnoreCase("GetSearchResult")) {

            App.messageLog(TAG, "search result ---" + result + "---");

        }

    }

    /**
     * Failed requests are ignored, so a failed beacon report gives the user no feedback.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // App Indexing: report this screen as viewed
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Base Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.norvobex.magixevents/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // App Indexing: end the view of this screen
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Base Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.norvobex.magixevents/http/host/path")
        );
        // The view is ended before the client disconnects, since the end call needs a connected
        // client.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }


}
