// Stand-in for the plug-in library's FirebaseHelper: the Firebase services (push messaging and
// analytics) can't be had here, so it logs what it is given to logcat under "FirebaseHelper".
package com.plugins.lib.firebase;

import android.util.Log;

public class FirebaseHelper {
    private static final String TAG = "FirebaseHelper";

    public static void setPushStatus(boolean enabled) {
        Log.i(TAG, "push status: " + enabled);
    }

    public static void logEvent(String name, String value) {
        Log.i(TAG, "event: " + name + " " + value);
    }
}
