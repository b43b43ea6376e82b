/*
 * Wraps the app's default SharedPreferences in static helpers that share one cached preferences
 * object and one editor. Whichever of getInstance or initializeSharedPreferences runs first sets
 * both fields. Each save writes through the shared editor and commits synchronously. The save,
 * clear, fetchInt and fetchBoolean methods need one of those setup calls first, because both
 * fields start out null.
 */
package com.dalravel.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {

    private static SharedPreferences app_preferences;
    private static SharedPreferences.Editor editor;
    private static PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance(Context context) {
        // Once the preferences are cached, any later context is ignored and the same instance is
        // returned.
        if (app_preferences != null)
            return instance;

        app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This one editor is reused by every save and clear call.
        editor = app_preferences.edit();

        return instance;
    }

    // Initialize shared preferences
    public static void initializeSharedPreferences(Activity activity) {
        if (app_preferences != null) return;
        app_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = app_preferences.edit();
    }

    // Get saved editor
    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return editor;
    }

    // Get saved shared preferences
    public static SharedPreferences getSharedPreferences() {
        return app_preferences;
    }

    // Clear all saved preferences
    public static void clearPrefernces() {
        // Clearing and committing removes every key in the default preferences file, not only the
        // keys defined in PrefsKeys.
        editor.clear();
        editor.commit();
    }

    // Save string in preferences
    public static void saveString(String key, String str) {
        editor.putString(key, str);
        editor.commit();
    }

    // Save boolean in preferences
    public static void saveBoolean(String key, boolean b) {
        editor.putBoolean(key, b);
        editor.commit();
    }

    // Save int in preferences
    public static void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    // Fetch preferred int
    public static int fetchInt(String key, int defValue) {
        return app_preferences.getInt(key, defValue);

    }

    // Fetch preferred boolean
    public static boolean fetchBoolean(String key) {
        return fetchBoolean(key, false);

    }

    // Fetch preferred boolean
    public static boolean fetchBoolean(String key, boolean defValue) {
        return app_preferences.getBoolean(key, defValue);

    }

    // Fetch preferred string
    public static String fetchString(String key) {
        // A null default means a missing key ends up as "" in the overload below.
        return fetchString(key, null);

    }

    // Fetch preferred string, or "" when not initialized or missing
    public static String fetchString(String key, String defValue) {
        // Unlike the other fetch methods, this one tolerates a missing setup call.
        if (app_preferences == null) {
            return "";
        }
        String str = "";
        // If both the stored value and the default are null, str stays "". A missing key with
        // default "x" returns "x".
        if (app_preferences.getString(key, defValue) != null) {
            str = app_preferences.getString(key, defValue);
        }
        return str;
    }
}
