/*
 * Each launch binds Notice to this activity and overwrites the push open value, so a launch with
 * no tag resets it to "-1".
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity. It stands in for the game engine's activity, which is not part of this
 * module: it gives Notice its context and records which notice, if any, opened the app.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the open value is set, so Notice already has a context when the game's
        // later calls reach it.
        Notice.init(this);
        // NotificationBuilder puts the tag as an int; without it the open value is "-1".
        Notice.setPushOpenValue(String.valueOf(getIntent().getIntExtra("tag", -1)));
    }
}
