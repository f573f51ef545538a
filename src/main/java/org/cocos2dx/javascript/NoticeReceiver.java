/*
 * Receives the alarm broadcast for a tag, posts a notification with tag-specific text, re-arms tag
 * 1 for the next day, and logs a "push_send" analytics event.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeReceiver extends BroadcastReceiver {
    /**
     * Tags 0, 1, 3 and 7 each have their own string; any other tag, such as 2 or the missing-extra
     * -1, falls back to NotificationKey1.
     */
    public String getContentText(Context context, int tag){
        if(tag==0){
            return context.getString(R.string.NotificationKey0);
        }else if(tag==1){
            return context.getString(R.string.NotificationKey1);
        }else if(tag==3){
            return context.getString(R.string.NotificationKey3);
        }else if(tag==7){
            return context.getString(R.string.NotificationKey7);
        }else{
            return context.getString(R.string.NotificationKey1);
        }
    }
    @Override
    public void onReceive(Context context, final Intent intent) {
        // -1 when the intent carries no tag; the notification is still posted, with the fallback
        // text.
        final int tag = intent.getIntExtra("tag",-1);
        NotificationBuilder nf = new NotificationBuilder(context,tag);
        nf.setIcon(R.mipmap.ic_small_icon)
                .setLargeIcon(context, R.mipmap.ic_launcher)
                .setColor("#be6b40")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(getContentText(context,tag))
                .showNotification(new Intent(context, AppActivity.class), tag);

        // Makes tag 1 recur: each time it fires it schedules itself again 86,400 seconds later,
        // while other tags fire once.
        if(tag==1){
            Notice.resetNotic(context,""+(24 * 60 * 60) ,"1");//重置通知
        }

        // 发送统计
        AnalyticsBridge.onFirebaseEvent("push_send", "");
    }
}
