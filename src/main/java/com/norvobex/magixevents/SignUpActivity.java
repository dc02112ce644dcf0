/*
 * Runs the sign-up screen: it fills the job-title spinner from the server, validates the form and
 * submits a new user, then returns the entered credentials to the caller. `onCreate` sends the
 * job-title request right after the views and adapter exist. Both web requests report back through
 * the single `onSuccess`/`onFailure` pair and are told apart by request type. The shared `dialog`
 * field holds whichever progress dialog was shown last, and both callbacks dismiss it. The logo
 * comes from the general settings that `SplashActivity` caches in `SavePrefs`.
 */
package com.norvobex.magixevents;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.JobBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.UserBean;
import com.norvobex.magixevents.adapter.CustomJobTitleSpinnerAdapter;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, TextWatcher, WSDLCallBack {

    private EditText userName;
    private EditText email;
    private EditText password;
    private EditText company_mane_et;
    private Spinner jobTitle_spinner;
    private Button register;
    private Button cancel;
    private ImageView logo_img;

    private GeneralSettingsBean generalSettingsBean;
    private SavePrefs<GeneralSettingsBean> savePrefs;

    private CustomJobTitleSpinnerAdapter adapter;
    private MyProgressDialog dialog;
    /**
     * Index 0 always holds a placeholder prompt with id "-1", added in `initViews`. Server titles
     * are appended after it, so spinner positions map straight onto list indexes.
     */
    private ArrayList<JobBean> job_list = new ArrayList<JobBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        isBeaconsSearchDisabled=true;
        setDrawerState(false);
        hideToolBar();
        // The views must be set up first: the job-title response appends to `job_list` and
        // notifies `adapter`, and both are created in `initViews`.
        initViews();
        requestGetJobTitle();
        setGeneralValues();
    }

    private void initViews(){
        logo_img = (ImageView) findViewById(R.id.sign_up_img);
        register = (Button) findViewById(R.id.sign_up_register_btn);
        register.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.sign_up_cancel_btn);
        cancel.setOnClickListener(this);
        userName = (EditText) findViewById(R.id.sign_up_user_name);
        userName.addTextChangedListener(this);
        email = (EditText) findViewById(R.id.sign_up_email);
        email.addTextChangedListener(this);
        password = (EditText) findViewById(R.id.sign_up_password);
        password.addTextChangedListener(this);
        company_mane_et = (EditText) findViewById(R.id.sign_up_company_title);
        // The placeholder takes position 0, which is how `requestNewUser` tells "no title chosen"
        // from a real selection.
        job_list.add(new JobBean("-1",getString(R.string.sign_up_job_title)));
        jobTitle_spinner = (Spinner) findViewById(R.id.sign_up_job_title_spinner);
        adapter = new CustomJobTitleSpinnerAdapter(this, R.layout.spinner_row, job_list);
        jobTitle_spinner.setAdapter(adapter);
    }

    private void setGeneralValues() {
        savePrefs = new SavePrefs<>(this, GeneralSettingsBean.class);
        if (savePrefs != null) {
            // The bean is only present once `SplashActivity` has stored the general settings, so
            // on a null load the layout's own logo image stays.
            generalSettingsBean = savePrefs.load();
            if(generalSettingsBean != null) {
                // Spaces are stripped from the logo value before loading, the same as
                // `SplashActivity` does for the splash image.
                ImageLoader.getInstance().displayImage(generalSettingsBean.getLogo().replace(" ",""), logo_img, App.options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_up_register_btn:
                // The request is sent only when all three required fields pass validation.
                if(validateData()){
                    requestNewUser();
                }
                break;
            case R.id.sign_up_cancel_btn:

                finish();
                break;
        }

    }

    /**
     * The checks run in order and stop at the first failure, so only one field shows an error at a
     * time. For example, an empty name together with a bad email marks only the name. The company
     * field is never checked.
     */
    private boolean validateData(){
        boolean valid = false;
        if(userName.getText().toString().isEmpty()){
            userName.setError(getString(R.string.field_required));
        }else if(!Utils.isValidEmail(email.getText().toString())){
            email.setError(getString(R.string.not_valid_email));
        }else if(password.getText().toString().isEmpty()){
            password.setError(getString(R.string.field_required));
        }else{
            valid = true;
        }
        return valid;
    }

    private void requestNewUser() {
        // With no network, no dialog is shown and nothing is sent; only a message appears.
        if (Utils.isNetworkAvailable(SignUpActivity.this)) {
            dialog=  MyProgressDialog.show(SignUpActivity.this,null,null,false,true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("mobileType", "Android"));
            list.add(new PropertyBean("macAddress", new Utils().getMacAddress(SignUpActivity.this)));
            list.add(new PropertyBean("ipAddress",new Utils().getIpAdress(SignUpActivity.this)));
            list.add(new PropertyBean("name",userName.getText().toString().trim()));
            list.add(new PropertyBean("email",email.getText().toString().trim()));
            list.add(new PropertyBean("password",password.getText().toString().trim()));
            list.add(new PropertyBean("appId","0"));
            list.add(new PropertyBean("orgId","0"));
            // Position 0 is the placeholder, so it sends an empty `jobTitleId`. Position 2, for
            // example, sends the id of `job_list.get(2)`, which is the second title the server
            // returned. If the lookup throws, the request goes out with no `jobTitleId` at all.
            if(jobTitle_spinner.getSelectedItemPosition() > 0){
                try {
                    if (job_list != null && job_list.get(jobTitle_spinner.getSelectedItemPosition()).getId() != null) {
                        list.add(new PropertyBean("jobTitleId", job_list.get(jobTitle_spinner.getSelectedItemPosition()).getId()));
                    }
                }catch (Exception e){}
            }else{
                list.add(new PropertyBean("jobTitleId",""));
            }
            list.add(new PropertyBean("company",company_mane_et.getText().toString().trim()));
            new AsyncWSDLService(SignUpActivity.this, "SignUpUser", list, this).execute();
        } else {
            try {
                Utils.showMessage(SignUpActivity.this, getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses zero for every id, since no user or event exists yet before sign-up.
     */
    private void requestGetJobTitle(){
        if (Utils.isNetworkAvailable(SignUpActivity.this)) {
            dialog=  MyProgressDialog.show(SignUpActivity.this,null,null,false,true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("appId","0"));
            list.add(new PropertyBean("orgId","0"));
            list.add(new PropertyBean("eventId","0"));
            list.add(new PropertyBean("userId","0"));
            new AsyncWSDLService(SignUpActivity.this, "GetUserJobTitles", list, this).execute();
        } else {
            try {
                Utils.showMessage(SignUpActivity.this, getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        userName.setError(null);
        email.setError(null);
        password.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            // Dismissal is wrapped because `dialog` may never have been assigned, for example when
            // the request was skipped for lack of network.
            dialog.dismiss();
        } catch (Exception e) {

        }
        try {
            if (request_type.equalsIgnoreCase("GetUserJobTitles")) {
                App.messageLog("Magix Event", "Sign Up >>>>" + result);
                // Expects a top-level "response" object that carries `statusCode` and, on 200,
                // `userjobTitle`. Any other status leaves the spinner with only the placeholder.
                JSONObject jo = new Utils().getJsonObject(result).getJSONObject("response");
                int status = jo.getInt("statusCode");
                if (status == 200) {
                    String data = jo.getString("userjobTitle");
                    // The server sends either a single job title object or an array of them
                    Object json = new JSONTokener(data).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jo1 = (JSONObject) json;
                        JobBean jobBean = new JobBean();
                        jobBean.setId(jo1.getString("id"));
                        jobBean.setName(jo1.getString("name"));
                        // Titles are appended and never cleared, so they stack after the
                        // placeholder.
                        job_list.add(jobBean);
                        adapter.notifyDataSetChanged();
                    } else if (json instanceof JSONArray) {
                        JSONArray ja = (JSONArray) json;
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            JobBean jobBean = new JobBean();
                            jobBean.setId(jo1.getString("id"));
                            jobBean.setName(jo1.getString("name"));
                            job_list.add(jobBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (request_type.equalsIgnoreCase("SignUpUser")) {
                App.messageLog("Magix Event","Sign Up >>>>"+result);
                // Here the whole "response" value is mapped onto `UserBean` by Gson, status code
                // included.
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    App.messageLog("Magix Event", jo.toString());
                    String data = jo.getString("response");
                    UserBean userBean = new Gson().fromJson(data, UserBean.class);
                    try {
                        App.messageLog("Magix Event", userBean.getUserId());
                    }catch (Exception e){}
                    if(userBean.getStatusCode() == 200) {
                        if (userBean.getUserId() != null) {
                            // Success requires both status 200 and a non-null user id. With 200
                            // and no id, nothing happens and the screen stays open.
                            new SavePrefs<UserBean>(SignUpActivity.this, UserBean.class).save(userBean);
                            Utils.showMessage(this,getString(R.string.registration_success));
                            Intent i = new Intent();
                            // Returns the trimmed email and password as result extras with
                            // `RESULT_OK`, so the calling screen can use them to log in.
                            i.putExtra(MyConstants.INTENT_USER_NAME,email.getText().toString().trim());
                            i.putExtra(MyConstants.INTENT_USER_PASSWORD,password.getText().toString().trim());
                            setResult(RESULT_OK,i);
                            finish();
                        }
                    }else {
                        // Maps the server's status code to a user-facing error message.
                        Utils.showErrorMessage(SignUpActivity.this,userBean.getStatusCode());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        try
        {
            dialog.dismiss();
        }catch (Exception e){

        }
    }
}
