/*
 * Saves string values into named stores and checks whether a key holds a non-empty value.
 */
package com.quabelia.airtellite.preferences;

import android.content.Context;

public interface PreferenceStore {

    void save(final Context context, String storeName, String key, String value);
    boolean hasValidValue(final Context context, String storeName, String key);
}
