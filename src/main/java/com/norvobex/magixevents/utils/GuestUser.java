/*
 * Stores and reads a single guest-mode flag in private SharedPreferences; isGuestUser reads it
 * afresh on every call and defaults to false.
 */
package com.norvobex.magixevents.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GuestUser {

    private SharedPreferences sp;
    private boolean isGuestUser;
    
    private final String MY_KEY = "my_key";
    private final String SHARED_PREFERENCE_KEY = "guest_user_key";

    public GuestUser(Context context) {
        sp = context.getSharedPreferences(SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public boolean isGuestUser() {
        return sp.getBoolean(MY_KEY,false);
    }

    public void setIsGuestUser(boolean isGuestUser) {
        // commit writes to storage before returning.
        sp.edit().putBoolean(MY_KEY,isGuestUser).commit();

    }
}
