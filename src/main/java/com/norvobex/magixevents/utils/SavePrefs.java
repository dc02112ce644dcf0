/*
 * Each object is stored in the save_prefs preferences file under its class's fully qualified name,
 * and load parses that JSON back into the same class. Two SavePrefs made for the same class share
 * the entry, so a save through one is seen by load through any other.
 */
package com.norvobex.magixevents.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one object of a class as Gson JSON in the shared preferences, one entry per class.
 */
public class SavePrefs<T> {

    private static final String SHARED_PREFERENCE_KEY = "save_prefs";

    private SharedPreferences sp;
    private Class<T> type;

    public SavePrefs(Context context, Class<T> type) {
        sp = context.getSharedPreferences(SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
        this.type = type;
    }

    public void save(T object) {
        // commit writes before returning, so a load right after sees the value. Gson turns null
        // into the JSON text null, which load parses back to null.
        sp.edit().putString(type.getName(), new Gson().toJson(object)).commit();
    }

    /**
     * Gives the saved object back, or null when nothing was saved.
     */
    public T load() {
        // The default of null for a missing entry is what lets callers tell that nothing was ever
        // saved.
        String json = sp.getString(type.getName(), null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, type);
    }
}
