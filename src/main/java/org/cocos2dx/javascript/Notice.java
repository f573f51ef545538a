/*
 * Schedules, cancels and re-arms delayed local notifications keyed by an integer tag, and keeps
 * push settings passed in as strings. init must run first, because setPushType, setNotice and
 * closeNotic use the stored ctxt rather than taking a context. On Android 8.0 and later each tag
 * becomes a JobScheduler job id that starts AlarmService. On older versions the tag becomes the
 * request code of a broadcast PendingIntent aimed at NoticeReceiver. Because the tag is the
 * identity in both paths, scheduling a tag again replaces its pending notice, and clear with the
 * same tag cancels it.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.plugins.lib.base.SharedPreferencesUtils;
import com.plugins.lib.firebase.FirebaseHelper;

import java.util.Calendar;

public class Notice {
    public static Context ctxt;
    /**
     * Defaults to "2", the value that getPushOpenValue and NotificationBuilder treat specially;
     * NotificationBuilder falls back to the same default.
     */
    public static String pushType = "2";
    public static String pushOpenValue = "-1";
    public static final long NOTICE_DELAY = 24 * 60 * 60 * 1000;

    public static void init(Context ctxt) {
        Notice.ctxt = ctxt;
    }

    public static void setPushType(String pushType) {
        Notice.pushType = pushType;
        // Stored under key "pushType" in the "NoticePushType" preferences, which
        // NotificationBuilder.showNotification reads back, so the choice does not depend on this
        // static field alone.
        new SharedPreferencesUtils(Notice.ctxt, "NoticePushType").put("pushType", pushType).apply();
    }

    public static void setPushOpenValue(String pushOpenValue) {
        Notice.pushOpenValue = pushOpenValue;
    }

    /**
     * Calendar counts Sunday as 1 through Saturday as 7; this shifts it to Monday 1 through Sunday
     * 7, e.g. Wednesday, which Calendar gives as 4, returns "3".
     */
    public static String getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        String s = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
        switch (s) {
            case "1":
                return "7";
            case "2":
                return "1";
            case "3":
                return "2";
            case "4":
                return "3";
            case "5":
                return "4";
            case "6":
                return "5";
            case "7":
                return "6";
        }
        return "1";
    }

    public static String getPushOpenValue() {
        // On a Friday, with pushType "2" and pushOpenValue "1", this returns "week_5"; in any
        // other case the stored value is returned as is, "-1" by default.
        if (pushType.equals("2") && pushOpenValue.equals("1")) {
            return "week_" + getDayOfWeek();
        }
        return pushOpenValue;
    }

    public static void closeNotic(String tag) {
        // tag must be a decimal integer string, or parseInt throws NumberFormatException.
        Notice.clear(Notice.ctxt, Integer.parseInt(tag));
    }

    public static void setFirebasePushStatus(String value) {
        Log.i("firebase-push:", value);
        // Only the exact lowercase "true" enables push; any other value, including null, passes
        // false.
        FirebaseHelper.setPushStatus("true".equals(value));
    }

    public static void setNotice(String delay, String tag) {
        // Clearing first also removes a pending AlarmManager alarm; openNotice cancels only on the
        // JobScheduler path.
        Notice.clear(Notice.ctxt, Integer.parseInt(tag));
        Notice.openNotice(Notice.ctxt, delay, tag);
    }

    public static void openNotice(Context context, String delay, String tagValue) {
        if (context == null) {
            return;
        }
        // delay is in seconds. The cast to long before multiplying keeps large values exact:
        // 3,000,000 s gives 3,000,000,000 ms, which would overflow an int.
        long delayTime = (long) Integer.parseInt(delay) * 1000;
        int tag = Integer.parseInt(tagValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0大于的版本使用jobScheduler
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null)
                return;
            // Drops any pending job with this id, so only the newest schedule for a tag stays.
            jobScheduler.cancel(tag);
            JobInfo.Builder builder = new JobInfo.Builder(tag, // JobService task 的标识
                    new ComponentName(context.getPackageName(), AlarmService.class.getName()));
            builder.setMinimumLatency(delayTime);//工作最小执行的时延时间
            // Minimum latency and deadline are equal, so the job runs at the delay whatever its
            // conditions.
            builder.setOverrideDeadline(delayTime);//工作最大执行的时延时间，时间一到，即使预设的条件不满足，也会执行

            jobScheduler.schedule(builder.build());
        } else {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmMgr == null) {
                return;
            }
            Intent intent = new Intent(context, NoticeReceiver.class);
            intent.putExtra("tag", tag);
            // Request code = tag with FLAG_UPDATE_CURRENT gives one PendingIntent per tag, so set
            // replaces an earlier alarm for the same tag.
            PendingIntent pi = PendingIntent.getBroadcast(context, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pi);
        }
    }

    public static void clear(Context context, int tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0大于的版本使用jobScheduler
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null)
                return;
            jobScheduler.cancel(tag);
        } else {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmMgr == null) {
                return;
            }
            Intent intent = new Intent(context, NoticeReceiver.class);
            intent.putExtra("tag", tag);
            // Must match openNotice's intent (same component and request code) so the lookup finds
            // the pending alarm to cancel.
            PendingIntent pi = PendingIntent.getBroadcast(context, tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pi != null) {
                alarmMgr.cancel(pi);
            }
        }
    }

    /**
     * Skips clear, relying on openNotice to replace the job or alarm with the same tag.
     */
    public static void resetNotic(Context context, String delay, String tag) {
        Notice.openNotice(context, delay, tag);
    }
}
