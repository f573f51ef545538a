/*
 * Robolectric tests drive Notice the way the game does: setNotice schedules a job, runJob fires
 * it, and each test then checks the posted Notification, its channel, its layouts or its tap
 * intent. The application's JobScheduler and NotificationManager are read directly to see what
 * Notice and NoticeReceiver did. setUp binds Notice to the test application and sets push type "2"
 * before every test, so each test starts from the same Notice state. The FirebaseHelper stub
 * writes to logcat, so analytics calls and push-status calls are checked through ShadowLog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private Application app;
    private JobScheduler jobs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notice.init(app);
        // Type "2" is the type under which tag 1 gets the daily custom layouts;
        // otherTypeOrTagShowsPlainText switches it to "1" partway through.
        Notice.setPushType("2");
    }

    /** Runs the pending job with this id as the phone would, and returns the posted notice. */
    static Notification runJob(int id) {
        Context app = RuntimeEnvironment.getApplication();
        // This fails at once if the tag was never scheduled or has been cancelled, so no notice is
        // posted for a job the phone would not run.
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(id));
        JobParameters params = mock(JobParameters.class);
        when(params.getJobId()).thenReturn(id);
        // onStartJob is called on a freshly created service, so the scheduler's timing is skipped
        // entirely.
        Robolectric.buildService(AlarmService.class).create().get().onStartJob(params);
        // Only index 0 of the active notifications is read, so a caller that has posted more than
        // one gets whichever the manager lists first.
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()[0].getNotification();
    }

    /**
     * Example: Sunday is 1, and (1 + 5) % 7 + 1 = 7; Monday is 2, and 7 % 7 + 1 = 1; Saturday is
     * 7, and 12 % 7 + 1 = 6.
     */
    private static String todayKey() {
        // Calendar's Sunday=1..Saturday=7 as Monday=1..Sunday=7.
        return String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
    }

    @Test
    public void launchingAppActivityGivesNoticeItsContext() {
        // This clears the context that setUp gave Notice, so the scheduling below can only work if
        // AppActivity.onCreate supplies one.
        Notice.init(null);
        Robolectric.buildActivity(AppActivity.class).setup();
        Notice.setNotice("5", "2");
        assertNotNull(jobs.getPendingJob(2));
    }

    @Test
    public void setNoticeSchedulesOneJobPerTag() {
        Notice.setNotice("5", "3");
        // Calling again with the same tag replaces the job instead of adding a second one, and the
        // later call sets the delay: 7 seconds becomes 7000 ms.
        Notice.setNotice("7", "3");
        assertEquals(1, jobs.getAllPendingJobs().size());
        JobInfo job = jobs.getPendingJob(3);
        // The minimum latency and the maximum delay are equal, so the job is pinned to the
        // requested moment rather than a window.
        assertEquals(7000, job.getMinLatencyMillis());
        assertEquals(7000, job.getMaxExecutionDelayMillis());
        assertEquals(AlarmService.class.getName(), job.getService().getClassName());
        Notice.setNotice("2592000", "3");
        // 2592000 seconds is 30 days, and 2592000000 ms is past the int range, so the expected
        // value has to be a long.
        assertEquals(2592000000L, jobs.getPendingJob(3).getMinLatencyMillis());
    }

    @Test
    public void closeNoticCancelsOnlyThatTag() {
        Notice.setNotice("5", "3");
        Notice.setNotice("5", "7");
        // Cancelling tag 3 leaves tag 7's job pending.
        Notice.closeNotic("3");
        assertNull(jobs.getPendingJob(3));
        assertNotNull(jobs.getPendingJob(7));
    }

    @Test
    public void dueJobPostsTheTagsNotice() {
        Notice.setNotice("5", "3");
        Notification shown = runJob(3);
        assertEquals("Notice", shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the string resource NotificationKey plus the tag, and the channel id is the
        // tag as a string.
        assertEquals(app.getString(R.string.NotificationKey3), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("3", shown.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("3").getImportance());
        assertEquals(0xffbe6b40, shown.color);
        assertEquals(R.mipmap.ic_small_icon, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // Exactly one log means the notice logs push_send once; the value it passes is empty,
        // which is why the message ends in the stub's space.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseHelper").size());
        assertEquals("event: push_send ", ShadowLog.getLogsForTag("FirebaseHelper").get(0).msg);
    }

    @Test
    public void tagZeroChannelIsLowAndSilent() {
        Notice.setNotice("5", "0");
        runJob(0);
        // Tag 0 gets a low-importance channel with no sound, unlike tag 3's default importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("0").getImportance());
        assertNull(notifications.getNotificationChannel("0").getSound());
    }

    @Test
    public void textIsByTagWithKeyOneForOthers() {
        NoticeReceiver receiver = new NoticeReceiver();
        assertEquals(app.getString(R.string.NotificationKey0), receiver.getContentText(app, 0));
        assertEquals(app.getString(R.string.NotificationKey7), receiver.getContentText(app, 7));
        // An intent with no tag is handled as tag -1: its text comes from NotificationKey1 and it
        // is posted on channel "-1".
        receiver.onReceive(app, new Intent());
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(app.getString(R.string.NotificationKey1), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("-1", shown.getChannelId());
    }

    @Test
    public void tagOneRepeatsDaily() {
        Notice.setNotice("5", "1");
        runJob(1);
        // Firing tag 1 schedules it again 86400000 ms (24 hours) ahead under the same id, so there
        // is still only one job.
        assertEquals(86400000, jobs.getPendingJob(1).getMinLatencyMillis());
        assertEquals(1, jobs.getAllPendingJobs().size());
    }

    @Test
    public void typeTwoGivesTagOneTodaysLayouts() {
        // Rows are indexed by todayKey() - 1, Monday first, and days 6 and 7 reuse sets 2 and 3;
        // on a Saturday, for example, key 6 picks sets[5], small2 and big2.
        int[][] sets = {
                {R.layout.notification_small1, R.layout.notification_big1},
                {R.layout.notification_small2, R.layout.notification_big2},
                {R.layout.notification_small3, R.layout.notification_big3},
                {R.layout.notification_small4, R.layout.notification_big4},
                {R.layout.notification_small5, R.layout.notification_big5},
                {R.layout.notification_small2, R.layout.notification_big2},
                {R.layout.notification_small3, R.layout.notification_big3}};
        int[] today = sets[Integer.parseInt(todayKey()) - 1];
        Notice.setNotice("5", "1");
        Notification shown = runJob(1);
        assertEquals(today[0], shown.contentView.getLayoutId());
        assertEquals(today[1], shown.bigContentView.getLayoutId());
    }

    @Test
    public void otherTypeOrTagShowsPlainText() {
        Notice.setNotice("5", "3");
        // Under type "2", tag 3 still gets no custom content view.
        assertNull(runJob(3).contentView);
        Notice.setPushType("1");
        // The push type persists in the SharedPreferences file "NoticePushType" under the key
        // "pushType".
        assertEquals("1", app.getSharedPreferences("NoticePushType", Context.MODE_PRIVATE).getString("pushType", null));
        Notice.setNotice("5", "1");
        assertNull(runJob(1).contentView);
    }

    @Test
    public void openValueComesFromTheTappedNotice() {
        Notice.setNotice("5", "1");
        // The saved intent is the one the notice's PendingIntent would start, so launching with it
        // behaves like a real tap.
        Intent tap = shadowOf(runJob(1).contentIntent).getSavedIntent();
        Robolectric.buildActivity(AppActivity.class, tap).setup();
        // A tap on the tag 1 notice gives "week_" plus today's key, not the bare tag.
        assertEquals("week_" + todayKey(), Notice.getPushOpenValue());
        Robolectric.buildActivity(AppActivity.class, new Intent(app, AppActivity.class).putExtra("tag", 3)).setup();
        assertEquals("3", Notice.getPushOpenValue());
        // A launch with no extra overwrites the earlier value with "-1".
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("-1", Notice.getPushOpenValue());
    }

    @Test
    public void firebasePushStatusReachesFirebase() {
        // The strings "true" and "false" reach the stub as booleans, logged in the order they were
        // called.
        Notice.setFirebasePushStatus("true");
        Notice.setFirebasePushStatus("false");
        assertEquals("push status: true", ShadowLog.getLogsForTag("FirebaseHelper").get(0).msg);
        assertEquals("push status: false", ShadowLog.getLogsForTag("FirebaseHelper").get(1).msg);
    }
}
