/*
 * Wraps the framework Notification.Builder plus a NotificationChannel on Android 8.0 and later, or
 * NotificationCompat.Builder below that. The constructor sets only one of the two builders, and
 * each setter writes to whichever is non-null and returns this for chaining. showNotification must
 * come last, since it attaches the tap intent and builds and posts the notification. For tag 1
 * with pushType "2" it swaps in custom small and big layouts chosen by weekday.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.plugins.lib.base.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationBuilder {
    public Notification.Builder mBuilder = null;
    public NotificationCompat.Builder mCompatBuilder = null;
    public Context mContext = null;
    public NotificationChannel mChannel = null;

    /**
     * Returns [small, big] layout ids for today, from Notice.getDayOfWeek's Monday-based
     * numbering; e.g. Saturday is 6, which shares set 2 with Tuesday, and Sunday 7 shares set 3
     * with Wednesday.
     */
    private List<Integer> getLayoutByDayOfWeek() {
        int dayOfWeek = Integer.parseInt(Notice.getDayOfWeek());
        List<Integer> list = new ArrayList<>();
        if (dayOfWeek == 1) {
            list.add(R.layout.notification_small1);
            list.add(R.layout.notification_big1);
        } else if (dayOfWeek == 2 || dayOfWeek == 6) {
            list.add(R.layout.notification_small2);
            list.add(R.layout.notification_big2);
        } else if (dayOfWeek == 3 || dayOfWeek == 7) {
            list.add(R.layout.notification_small3);
            list.add(R.layout.notification_big3);
        } else if (dayOfWeek == 4) {
            list.add(R.layout.notification_small4);
            list.add(R.layout.notification_big4);
        } else if (dayOfWeek == 5) {
            list.add(R.layout.notification_small5);
            list.add(R.layout.notification_big5);
        } else {
            list.add(R.layout.notification_small1);
            list.add(R.layout.notification_big1);
        }
        return list;
    }

    public NotificationBuilder(Context context, int tag) {
        mContext = context;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder = new NotificationCompat.Builder(context);
            // Below 8.0 only tags other than 0 get the default sound.
            if (tag != 0) {/// 推送响个铃音
                mCompatBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }
            mCompatBuilder.setAutoCancel(true);
        } else {
            // The channel id is the tag as text, e.g. tag 7 gives channel "7", matching the
            // channel built below.
            mBuilder = new Notification.Builder(context, tag + "");
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            // From 8.0 the channel decides sound, so tag 0 stays silent on its low-importance
            // channel with no sound despite DEFAULT_SOUND on the builder.
            if (tag != 0) {
                mChannel = new NotificationChannel(tag + "", "notice", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                mChannel = new NotificationChannel(tag + "", "notice", NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setSound(null, null);
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the string is not a colour such as
     * "#be6b40".
     */
    public NotificationBuilder setColor(String color) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setColor(Color.parseColor(color));
        }
        if (mBuilder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(Color.parseColor(color));
            }
        }
        return this;
    }

    public NotificationBuilder setContentText(String text) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setContentText(text);
        }
        if (mBuilder != null) {
            mBuilder.setContentText(text);
        }
        return this;
    }

    public NotificationBuilder setContentTitle(String text) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setContentTitle(text);
        }
        if (mBuilder != null) {
            mBuilder.setContentTitle(text);
        }
        return this;
    }

    public NotificationBuilder setIcon(int id) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setSmallIcon(id);
        }
        if (mBuilder != null) {
            mBuilder.setSmallIcon(id);
        }
        return this;
    }

    public NotificationBuilder setLargeIcon(Context context, int id) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), id));
        }
        if (mBuilder != null) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), id));
        }
        return this;
    }

    public void showNotification(Intent notificationIntent, int tag) {
        // A null intent returns without posting anything.
        if (notificationIntent == null)
            return;
        notificationIntent.putExtra("tag", tag);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and each post overwrites its tag extra with the latest tag.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 获取NotificationManager实例
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Integer> list = getLayoutByDayOfWeek();
        int layoutSmall = list.get(0);
        int layoutBig = list.get(1);
        if (notificationManager != null) {
            // Value saved by Notice.setPushType, or "2" if it was never set.
            String pushType = new SharedPreferencesUtils(mContext, "NoticePushType").get("pushType", "2");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setContentIntent(contentIntent);
                // Custom day-of-week views apply only to tag 1 with pushType "2"; other cases keep
                // the standard title and text.
                if (pushType.equals("2")&&tag==1) {
                    RemoteViews remote = new RemoteViews(mContext.getPackageName(),
                            layoutSmall);
                    mBuilder.setCustomContentView(remote);
                    RemoteViews remote2 = new RemoteViews(mContext.getPackageName(),
                            layoutBig);
                    mBuilder.setCustomBigContentView(remote2);
                }

                // The channel must exist before notify on 8.0 and later; creating it again with
                // the same id keeps the sound and importance it already has.
                notificationManager.createNotificationChannel(mChannel);
                // Id 0 is used for every tag, so each post replaces the notification this class
                // showed before.
                notificationManager.notify(0, mBuilder.build());
            } else {
                mCompatBuilder.setContentIntent(contentIntent);
                if (pushType.equals("2")&&tag==1) {
                    RemoteViews remote = new RemoteViews(mContext.getPackageName(),
                            layoutSmall);
                    mCompatBuilder.setCustomContentView(remote);
                    RemoteViews remote2 = new RemoteViews(mContext.getPackageName(),
                            layoutBig);
                    mCompatBuilder.setCustomBigContentView(remote2);
                }
                // Same fixed id 0 as the 8.0 path, so older versions also show one notification at
                // a time.
                notificationManager.notify(0, mCompatBuilder.build());
            }
        }
    }
}
