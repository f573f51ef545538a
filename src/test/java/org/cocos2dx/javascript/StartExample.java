/*
 * The whole notice path runs once and is printed. The launch gives Notice its context, type "2"
 * and a 5-second notice for tag 1 schedule a job, and runJob fires that job. Relaunching with the
 * posted notice's tap intent then sets the push open value.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the program under Robolectric, the phone here: `mvn -q test -Dtest=StartExample`.
 * It does the host's part: the launcher, the game's script calls, the due job and the tap.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() {
        // The launch must come first, because Notice needs a context before setNotice can schedule
        // anything.
        Robolectric.buildActivity(AppActivity.class).setup();
        Notice.setPushType("2");
        Notice.setNotice("5", "1");
        Notification shown = NoticeTest.runJob(1);
        System.out.println("Posted on channel " + shown.getChannelId() + ": "
                + shown.extras.getString(Notification.EXTRA_TITLE) + " - "
                + shown.extras.getString(Notification.EXTRA_TEXT));
        // This intent is the one the notice's PendingIntent would start when tapped.
        Robolectric.buildActivity(AppActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        System.out.println("Push open value: " + Notice.getPushOpenValue());
    }
}
