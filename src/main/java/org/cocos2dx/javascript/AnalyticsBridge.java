/*
 * A single static pass-through: each event name and value goes unchanged to
 * FirebaseHelper.logEvent.
 */
package org.cocos2dx.javascript;

import com.plugins.lib.firebase.FirebaseHelper;

/**
 * Hands analytics events on to Firebase.
 */
public class AnalyticsBridge {
    public static void onFirebaseEvent(String name, String value) {
        FirebaseHelper.logEvent(name, value);
    }
}
