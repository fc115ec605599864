/*
 * Implements the store on Android SharedPreferences, opening the named file in multi-process mode
 * on each call.
 */
package com.quabelia.airtellite.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabelia.airtellite.util.StringUtils;

public class SharedPreferenceStore implements PreferenceStore
{
    @Override
    public synchronized void save(final Context context, final String storeName, final String key, final String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(storeName, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored; its boolean result is
        // ignored.
        editor.commit();
    }


    @Override
    public synchronized boolean hasValidValue(final Context context, final String storeName, final String key)
    {
        // A missing key reads as the empty default, so it counts as invalid just like a stored
        // empty string.
        return StringUtils.isNotEmpty(context.getSharedPreferences(storeName, Context.MODE_MULTI_PROCESS).getString(key, ""));
    }
}
