/*
 * Shows a splash image for three seconds and then opens `LoginActivity`. Meanwhile it makes sure
 * the general settings, which hold the splash and logo images, are cached. Settings are fetched
 * from the server only when nothing is stored in `SavePrefs`. A successful response is saved there
 * for later screens such as `SignUpActivity`. The timer runs separately from the request, so
 * navigation never waits for the settings to arrive.
 */
package com.norvobex.magixevents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.UserLoginBean;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements WSDLCallBack {
    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private  static final long SPLASH_TIME_OUT = 3000;
    private ImageView splash_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splash_layout=(ImageView)findViewById(R.id.splash_layout);
        requestGeneralSettings();
        // The timer starts right after the request is sent. A slow response can therefore arrive
        // after this activity has finished.
        launchSplash();
    }

    private void launchSplash() {
        new Handler().postDelayed(new Runnable() {

            @Override
			/*
			 * Showing splash screen with a timer.
			 */
            public void run() {
                SavePrefs<UserLoginBean> savePrefs = new SavePrefs<>(SplashActivity.this,UserLoginBean.class);
                // Both branches below open `LoginActivity` and finish this activity, whatever the
                // stored login holds.
                UserLoginBean userLoginBean = savePrefs.load();
                if(userLoginBean != null){
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }else{
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }
    private void requestGeneralSettings(){
        SavePrefs<GeneralSettingsBean> savePrefs = new SavePrefs<>(this,GeneralSettingsBean.class);
        GeneralSettingsBean generalSettingsBean = savePrefs.load();
        // Cached settings are never refreshed here. Once saved, later launches use the stored
        // splash image and make no request.
        if(generalSettingsBean==null){
            if (Utils.isNetworkAvailable(SplashActivity.this)) {
                ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
                list.add(new PropertyBean("appId","0"));
                list.add(new PropertyBean("orgId","0"));
                list.add(new PropertyBean("userId","0"));
                list.add(new PropertyBean("eventId","0"));
                new AsyncWSDLService(SplashActivity.this, "GetGeneralSettings", list, this).execute();
            } else {
                try {
                    Utils.showMessage(SplashActivity.this, getString(R.string.no_internet_connection));
                } catch (Exception e) {
                }

            }
        }else {
            try {
                App.messageLog("gigo",
                        "gigo: " + generalSettingsBean.getSplash());
                ImageLoader.getInstance().displayImage(generalSettingsBean.getSplash(), splash_layout, App.options);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String request_type, String result) {

        try {
            App.messageLog("Magix Event",result);
            JSONObject jo = new Utils().getJsonObject(result);
            if (jo != null) {
                App.messageLog("Magix Event", jo.toString());
                String data = jo.getString("response");
                GeneralSettingsBean generalSettingsBean = new Gson().fromJson(data, GeneralSettingsBean.class);
                // The parsed bean is saved before the null check below, and only then is the
                // splash image shown, with spaces stripped from its value.
                new SavePrefs<GeneralSettingsBean>(this, GeneralSettingsBean.class).save(generalSettingsBean);
                if(generalSettingsBean != null) {
                    try {
                        ImageLoader.getInstance().displayImage(generalSettingsBean.getSplash().replace(" ",""), splash_layout, App.options);
                    }catch (Exception e){}
                }
                App.messageLog("Magix Event", "---"+generalSettingsBean.toString()+"---");
            }
        }catch (Exception e){}
    }

    @Override
    public void onFailure() {

        try{
            // Zero is passed as the status code because a failure carries none.
            Utils.showErrorMessage(this,0);
        }catch (Exception e){}
    }
}
