/*
 * Registers the device for push messages on the IntentService worker thread. On the first run it
 * fetches an instance-ID token, sends it to the server with the logged-in user id, subscribes it
 * to each topic and caches it in default shared preferences. Later runs skip fetching and only
 * resend the cached token. The server callback sets SENT_TOKEN_TO_SERVER, the key that
 * LoginActivity's receiver checks.
 */
package com.norvobex.magixevents;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.QuickstartPreferences;
import com.norvobex.magixevents.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry is subscribed as "/topics/" plus its name.
     */
    private static final String[] TOPICS = {"global"};
    private SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            boolean registration_completed = sharedPreferences.getBoolean(QuickstartPreferences.REGISTRATION_COMPLETE, false);
                if (!registration_completed) {
                    Log.i("GCM Registration", "GCM Registration service: ");
                    InstanceID instanceID = InstanceID.getInstance(this);
                    // getToken blocks on the network, which is allowed here because onHandleIntent
                    // runs on the service's worker thread.
                    String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                    Log.i(TAG, "GCM Registration Token: " + token);

                    if (token != null) {
                        sendRegistrationToServer(token);
                        subscribeTopics(token);
                        // Both flags are written only if subscribeTopics did not throw. If it
                        // throws, the next run fetches a token again. The server send itself is
                        // asynchronous, so its outcome does not affect these flags.
                        sharedPreferences.edit().putBoolean(QuickstartPreferences.REGISTRATION_COMPLETE, true).apply();
                        sharedPreferences.edit().putString(QuickstartPreferences.CACHED_TOKEN, token).apply();
                    }
                } else {
                    // The empty default means no token was cached, and then nothing is sent.
                    String token = sharedPreferences.getString(QuickstartPreferences.CACHED_TOKEN, "");
                    if (!token.equals(""))
                        sendRegistrationToServer(token);
                }
        } catch (Exception e) {
            // Token, subscription and preference errors are only logged; the service then ends.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Does nothing for an empty token or when there is no network. Otherwise it sends the token,
     * device type, logged-in user id and the common items asynchronously, and nothing is retried.
     */
    private void sendRegistrationToServer(final String token) {
        App.messageLog("----GCM----", "sendRegistrationToServer");
        if (!token.isEmpty()) {
            App.messageLog("----GCM----", "sendRegistrationToServer token is not empty");
            if (Utils.isNetworkAvailable(RegistrationIntentService.this)) {
                App.messageLog("----GCM----", "sendRegistrationToServer network is available");
                ArrayList<PropertyBean> list = new ArrayList<>();
                list.add(new PropertyBean("RegID", token));
                list.add(new PropertyBean("DeviceType", "Android"));
                list.add(new PropertyBean("userId", new Utils().getLoginUser(this).getId()));
                list = new Utils().addBasicItemsToList(this, list);
                new AsyncWSDLService(RegistrationIntentService.this, "RegisterDeviceForNotification", list, new WSDLCallBack() {
                    @Override
                    public void onSuccess(String request_type, String result) {
                        try {
                            App.messageLog("------GCM----", "sendRegistrationToServer result: " + result);
                            JSONObject jo = new Utils().getJsonObject(result);
                            if (jo != null) {
                                JSONObject data = jo.getJSONObject("response");
                                // Only a 200 status marks the token as delivered. Other replies
                                // and failures leave the flag unchanged.
                                if (data.getInt("statusCode") == 200) {
                                    sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                }).execute();
            }
        }

    }


    /**
     * Throws IOException up to onHandleIntent, whose catch logs it before REGISTRATION_COMPLETE is
     * set.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
