/*
 * Static helpers that read and write single string and int settings in the app's default
 * SharedPreferences, fetching the store again from the given context on every call. Writes go
 * through apply, so they reach memory at once and disk later, and a get straight after a set
 * already sees the new value.
 */
package com.quaravo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: switches, quick replies and the chosen ringtone, kept in the default
 * SharedPreferences.
 */
public class AppPrefs
{
    private static SharedPreferences prefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value)
    {
        // apply returns before the value is on disk, which is why tests can set a value and read
        // it back on the next line.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue)
    {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value)
    {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Nothing in the app buys or switches off ads, so they are always shown.
     */
    public static boolean shouldShowAds(Context context)
    {
        return true;
    }
}
