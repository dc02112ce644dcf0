/*
 * Runs the sign-in screen. On create it shows the saved logo and any remembered credentials, then
 * asks the web service for the available apps and fills the event spinner from the reply. Sign in
 * checks the form, caches the chosen event and sends a LoginUpdated request. Skip marks the user
 * as a guest and goes home, and sign up opens another screen whose result fills in the form. Both
 * server replies arrive in onSuccess, told apart by request type; a good login saves the user and
 * event, starts push registration and opens home in a fresh task. The single progress dialog field
 * is shared by all requests and dismissed by whichever callback comes back.
 */
package com.norvobex.magixevents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.norvobex.magixevents.Beans.AllAppBean;
import com.norvobex.magixevents.Beans.BaseData;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.IsUserCached;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.UserBean;
import com.norvobex.magixevents.Beans.UserLoginBean;
import com.norvobex.magixevents.adapter.CustomSpinnerAdapter;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.utils.GuestUser;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.QuickstartPreferences;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText email, password;
    private CheckBox rememberMe_chbx;
    private ImageView login_img;
    private TextView signIn_btn, skip_btn, login_sign_up;
    private MyProgressDialog dialog;


    private Spinner event_spinner;
    private CustomSpinnerAdapter adapter;
    /**
     * Spinner data. Position 0 holds the placeholder added in initViews until a single-object
     * reply clears the list. Both validators treat position 0 as nothing chosen unless
     * skipEventCheck is set.
     */
    private ArrayList<AllAppBean> event_list = new ArrayList<AllAppBean>();
    private String event_id;
    private AllAppBean selected_event;
    private SavePrefs<GeneralSettingsBean> savePrefs;
    private GeneralSettingsBean generalSettingsBean;
    private Tracker mTracker;
    /**
     * Passed to startActivityForResult so onActivityResult can tell the sign-up result apart from
     * others.
     */
    private static final int SIGN_UP_REQUEST_CODE = 7700;
    /**
     * Set to true only after a reply holding a single app replaces the placeholder, so position 0
     * is a real event and the select-an-event checks are bypassed. An array reply sets it back to
     * false.
     */
    private boolean skipEventCheck = false;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SharedPreferences sharedPreferences;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        isBeaconsSearchDisabled = true;

        setDrawerState(false);
        hideToolBar();
        // Order matters here. initViews must run first because setGeneralValues writes into the
        // logo view, text fields and checkbox it looks up. The app request's reply also updates
        // the adapter that initViews creates.
        initViews();
        setGeneralValues();
        requestGetAllAppByType();
        App application = (App) getApplication();
        // The tracker is assigned after the app request is already sent. Its later uses in
        // onResume and startSignUp sit in try blocks, so a failing tracker only prints a stack
        // trace.
        mTracker = application.getDefaultTracker();
        try {

            // Wraps the current default handler, so uncaught exceptions are reported through the
            // tracker and then still passed on to the previous handler.
            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                    mTracker, Thread.
                    getDefaultUncaughtExceptionHandler(), this);
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Sends a screen view hit on every resume, not just on create, so returning from
            // sign-up counts again.
            mTracker.setScreenName("name: " + "Login screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        email = (EditText) findViewById(R.id.login_username_et);
        password = (EditText) findViewById(R.id.login_password_et);
        // One listener serves both fields; see onTextChanged.
        email.addTextChangedListener(this);
        password.addTextChangedListener(this);
        rememberMe_chbx = (CheckBox) findViewById(R.id.login_remember_me_chbx);
        signIn_btn = (TextView) findViewById(R.id.login_sign_in_btn);
        skip_btn = (TextView) findViewById(R.id.login_skip_btn);
        signIn_btn.setOnClickListener(this);
        skip_btn.setOnClickListener(this);

        login_img = (ImageView) findViewById(R.id.login_img);
        login_sign_up = (TextView) findViewById(R.id.login_sign_up_tv);
        login_sign_up.setOnClickListener(this);
        event_spinner = (Spinner) findViewById(R.id.login_event_spinner);

        // Placeholder prompt with id "-1". It keeps the spinner non-empty before the server
        // replies, and it is what the position-0 checks reject.
        event_list.add(new AllAppBean("-1", getString(R.string.login_event)));
        adapter = new CustomSpinnerAdapter(this, R.layout.spinner_row, event_list);
        event_spinner.setAdapter(adapter);
        isLoginBefore();


    }

    private void isLoginBefore() {

        SavePrefs<UserLoginBean> savePrefs = new SavePrefs<>(this, UserLoginBean.class);
        UserLoginBean userLoginBean = savePrefs.load();

    }

    private void setGeneralValues() {
        savePrefs = new SavePrefs<>(this, GeneralSettingsBean.class);
        if (savePrefs != null) {
            generalSettingsBean = savePrefs.load();
            if (generalSettingsBean != null) {

                if (generalSettingsBean.getLogo() != null) {
                    // Spaces are stripped from the stored logo URL before loading; for example, "a
                    // b.png" becomes "ab.png".
                    String logo_link = generalSettingsBean.getLogo().replace(" ", "");
                    ImageLoader.getInstance().displayImage(logo_link, login_img, App.options);

                }
            } else {
                // Without saved general settings the logo is hidden but still takes its layout
                // space, because INVISIBLE is used rather than GONE.
                login_img.setVisibility(View.INVISIBLE);

            }
        } else {
            login_img.setVisibility(View.INVISIBLE);
        }
        SavePrefs<IsUserCached> cachedPrefs = new SavePrefs<>(this, IsUserCached.class);
        IsUserCached isUserCached = cachedPrefs.load();
        // These credentials are written by onSuccess after a login with remember me ticked.
        // Restoring them also re-ticks the box, so the next successful login caches them again.
        if (isUserCached != null && isUserCached.isUserCached()) {
            isLoginBefore();

            rememberMe_chbx.setChecked(true);
            email.setText(isUserCached.getUserName());
            password.setText(isUserCached.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sign_in_btn:
                if (isValidData()) {
                    // The event is cached before the request goes out, so it is stored whatever
                    // the login reply turns out to be.
                    cacheEvent(selected_event);
                    requestLogin();
                }
                break;
            case R.id.login_skip_btn:
                if (isValidEvent()) {
                    cacheEvent(selected_event);
                    // Skipping sets the guest flag; a successful login in onSuccess clears it
                    // again.
                    new GuestUser(this).setIsGuestUser(true);
                    startHomeActivity();
                }
                break;

            case R.id.login_sign_up_tv:
                startSignUp();
                break;
        }
    }

    /**
     * Updates the stored BaseData in place when one exists, so its other fields survive. Otherwise
     * it saves a new BaseData holding only the event.
     */
    private void cacheEvent(AllAppBean event) {
        BaseData baseData;
        SavePrefs<BaseData> savePrefs = new SavePrefs<>(this, BaseData.class);
        baseData = savePrefs.load();

        if (baseData != null) {
            baseData.setAllData(event);
            savePrefs.save(baseData);
        } else {
            BaseData bean = new BaseData();
            bean.setAllData(event);
            savePrefs.save(bean);
        }
    }

    /**
     * Sends GetEvents with languageId "1" plus whatever addBasicItemsToList appends. The dialog
     * shown here is dismissed in onSuccess or onFailure.
     */
    private void requestGetEvents() {
        App.messageLog("--login--", "requestGetEvents");
        if (Utils.isNetworkAvailable(this)) {
            App.messageLog("--login--", "isNetworkAvailable");
            dialog = MyProgressDialog.show(this, null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", "1"));
            list = new Utils().addBasicItemsToList(this, list);
            new AsyncWSDLService(this, "GetEvents", list, this).execute();
        } else {
            try {
                Utils.showMessage(this, getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests the apps of type "3" in the device's language code. The reply is parsed in the
     * GetAllAppByType branch of onSuccess, which replaces or extends event_list.
     */
    private void requestGetAllAppByType() {

        App.messageLog("--login--", "requestGetAllAppByType");
        if (Utils.isNetworkAvailable(this)) {
            dialog = MyProgressDialog.show(this, null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", new Utils().getLanguageWebServiceCode(this)));
            list.add(new PropertyBean("apptypeId", "3"));
            new AsyncWSDLService(this, "GetAllAppByType", list, this).execute();
        } else {
            try {
                Utils.showMessage(this, getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the trimmed credentials, the device IP and MAC addresses, and the event, app and
     * organisation ids of the spinner's current item. It is only called after isValidData
     * succeeds. Without network it shows a message, and no dialog is shown.
     */
    private void requestLogin() {

        if (Utils.isNetworkAvailable(this)) {
            SavePrefs<UserBean> savePrefs = new SavePrefs<>(this, UserBean.class);
            UserBean bean = savePrefs.load();
            dialog = MyProgressDialog.show(this, null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("email", email.getText().toString().trim()));
            list.add(new PropertyBean("password", password.getText().toString().trim()));
            list.add(new PropertyBean("ipAddress", new Utils().getIpAdress(this)));
            list.add(new PropertyBean("macAddress", new Utils().getMacAddress(this)));
            list.add(new PropertyBean("eventId", event_list.get(event_spinner.getSelectedItemPosition()).getEventID()));
            list.add(new PropertyBean("appId", event_list.get(event_spinner.getSelectedItemPosition()).getAppID()));
            list.add(new PropertyBean("orgId", event_list.get(event_spinner.getSelectedItemPosition()).getOrgId()));
            new AsyncWSDLService(this, "LoginUpdated", list, this).execute();
        } else {
            try {
                Utils.showMessage(this, getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Checks in order and stops at the first failure, marking only that field: email format, then
     * a non-empty password, then a chosen event. For example, a valid email with an empty password
     * sets the password error and returns false, even if no event is selected. On success it
     * records the selection for cacheEvent.
     */
    private boolean isValidData() {

        if (!Utils.isValidEmail(email.getText().toString()))
            email.setError(getString(R.string.not_valid_email));
        else if (password.getText().toString().isEmpty())
            password.setError(getString(R.string.field_required));
        else if (event_spinner.getSelectedItemPosition() == 0 && !skipEventCheck) {

            try {
                Utils.showMessage(this, getString(R.string.login_select_even));
            } catch (Exception e) {
            }
        } else {
            event_id = event_list.get(event_spinner.getSelectedItemPosition()).getEventID();
            selected_event = event_list.get(event_spinner.getSelectedItemPosition());
            return true;
        }
        return false;
    }

    /**
     * Does the event part of isValidData for the skip path, without checking credentials. In the
     * single-app case the lone item at position 0 is accepted as is.
     */
    private boolean isValidEvent() {
        App.messageLog("skip Event Check", "" + skipEventCheck);
        if (skipEventCheck) {
            event_id = event_list.get(event_spinner.getSelectedItemPosition()).getEventID();
            selected_event = event_list.get(event_spinner.getSelectedItemPosition());
            App.messageLog("--selected_event--", selected_event.toString());
            return true;
        } else {
            if (event_spinner.getSelectedItemPosition() == 0) {

                try {
                    Utils.showMessage(this, getString(R.string.login_select_even));
                } catch (Exception e) {
                }

            } else {
                event_id = event_list.get(event_spinner.getSelectedItemPosition()).getEventID();
                selected_event = event_list.get(event_spinner.getSelectedItemPosition());
                App.messageLog("--selected_event--", selected_event.toString());
                return true;
            }

        }

        return false;
    }


    private void startSignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        // The returned credentials are handled in onActivityResult under SIGN_UP_REQUEST_CODE.
        startActivityForResult(i, SIGN_UP_REQUEST_CODE);

        try {
            mTracker.send(new HitBuilders.EventBuilder().
                    setCategory("Action")
                    .setAction("SignUp")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any edit in either field clears both error markers, since both fields share this listener.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        email.setError(null);
        password.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSuccess(String request_type, String result) {
        super.onSuccess(request_type, result);
        // The dismiss is wrapped so that a missing or already closed dialog cannot stop the reply
        // parsing below.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        try {
            if (request_type.equalsIgnoreCase("LoginUpdated")) {
                App.messageLog("Magix Event", result);
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    // In the login reply, "response" is read as a string and mapped by Gson onto
                    // UserLoginBean.
                    String data = jo.getString("response");
                    UserLoginBean user = new Gson().fromJson(data, UserLoginBean.class);
                    // statusCode arrives as a string here. A non-numeric value throws, and the
                    // outer catch swallows it, so nothing further happens.
                    if (Integer.parseInt(user.getStatusCode()) == 200) {
                        App.messageLog("Magix Event", ">>>>>> 200");
                        if (user != null && user.getId() != null) {
                            App.messageLog("Magix Event", ">>>>>> " + user.getId());
                            // Credentials are cached only when remember me is ticked;
                            // setGeneralValues reads them back on the next start.
                            if (rememberMe_chbx.isChecked()) {
                                IsUserCached isUserCached = new IsUserCached();
                                isUserCached.setIsUserCached(true);
                                isUserCached.setUserName(email.getText().toString());
                                isUserCached.setPassword(password.getText().toString());
                                new SavePrefs<>(this, IsUserCached.class).save(isUserCached);
                            }
                            new SavePrefs<>(this, UserLoginBean.class).save(user);
                            // Saves the item selected in the spinner at reply time, next to the
                            // logged-in user.
                            new SavePrefs<>(this, AllAppBean.class).save(event_list.get(event_spinner.getSelectedItemPosition()));
                            // Clears any guest flag left by an earlier skip, then starts push
                            // registration before leaving for home.
                            new GuestUser(this).setIsGuestUser(false);
                            startGCM();
                            startHomeActivity();
                        }
                    } else {
                        // Any code other than 200 is turned into a user-facing error by
                        // showErrorMessage.
                        Utils.showErrorMessage(this, Integer.parseInt(user.getStatusCode()));
                    }
                }


            } else if (request_type.equalsIgnoreCase("GetAllAppByType")) {
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    App.messageLog("Magix Event", "======" + jo.toString() + "========");
                    // Unlike the login reply, "response" is a nested object here and statusCode is
                    // read as an int.
                    JSONObject data = jo.getJSONObject("response");
                    if (data.getInt("statusCode") == 200) {
                        String events = data.getString("ApplicationData");
                        // ApplicationData is a JSON string that can hold either one object or an
                        // array; nextValue parses it so the type can be checked.
                        Object json = new JSONTokener(events).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject obj = (JSONObject) json;
                            AllAppBean allAppBean = new AllAppBean();
                            allAppBean.setAppID(obj.getString("AppID"));
                            allAppBean.setAppName(obj.getString("AppName"));
                            allAppBean.setAppType(obj.getString("AppType"));
                            allAppBean.setAppTypeID(obj.getString("AppTypeID"));
                            allAppBean.setEventID(obj.getString("EventID"));
                            allAppBean.setEventName(obj.getString("EventName"));
                            allAppBean.setOrgId(obj.getString("OrgId"));
                            allAppBean.setOrgName(obj.getString("OrgName"));
                            // A single app replaces the placeholder entirely, so position 0
                            // becomes that app and skipEventCheck lets validation accept it.
                            event_list.clear();
                            event_list.add(allAppBean);
                            adapter.notifyDataSetChanged();
                            skipEventCheck = true;
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                AllAppBean allAppBean = new AllAppBean();
                                allAppBean.setAppID(obj.getString("AppID"));
                                allAppBean.setAppName(obj.getString("AppName"));
                                allAppBean.setAppType(obj.getString("AppType"));
                                allAppBean.setAppTypeID(obj.getString("AppTypeID"));
                                allAppBean.setEventID(obj.getString("EventID"));
                                allAppBean.setEventName(obj.getString("EventName"));
                                allAppBean.setOrgId(obj.getString("OrgId"));
                                allAppBean.setOrgName(obj.getString("OrgName"));
                                // Array items are appended after the placeholder, so array index i
                                // lands at spinner position i+1. For example, two apps fill
                                // positions 1 and 2, and position 0 stays the prompt.
                                event_list.add(allAppBean);
                            }
                            adapter.notifyDataSetChanged();
                            skipEventCheck = false;
                        }

                    } else {
                        Utils.showErrorMessage(this, data.getInt("statusCode"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sign-up, the returned username and password fill the form and
        // remember me is ticked. A following login then caches them.
        if (requestCode == SIGN_UP_REQUEST_CODE && resultCode == RESULT_OK) {
            email.setText(data.getStringExtra(MyConstants.INTENT_USER_NAME));
            password.setText(data.getStringExtra(MyConstants.INTENT_USER_PASSWORD));
            rememberMe_chbx.setChecked(true);
        }
    }

    /**
     * A failed request only closes the dialog; the user sees no message.
     */
    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void startGCM() {

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sentToken = sharedPreferences
                        .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                if (sentToken) {
                    App.messageLog("Magix Event", getString(R.string.gcm_send_message));
                } else {
                    App.messageLog("Magix Event", getString(R.string.token_error_message));
                }
            }
        };

        // Token work runs in RegistrationIntentService off the main thread. If checkPlayServices
        // fails, no registration is started.
        if (checkPlayServices()) {
            Log.d("-----------------", "checkPlayServices");
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } else {
            Log.d("-----------------", "else checkPlayServices");

        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable problem shows the
     * library's fix-up dialog; an unresolvable one finishes this activity. Both cases return
     * false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("Magix Event", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void startHomeActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and everything under it, so
        // pressing back from home does not return to login.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
