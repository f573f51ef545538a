// Stand-in for the plug-in library's SharedPreferencesUtils, which no registry serves: a small
// working replacement, backed by the real SharedPreferences file of the given name.
package com.plugins.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor put(String key, String value) {
        return preferences.edit().putString(key, value);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
