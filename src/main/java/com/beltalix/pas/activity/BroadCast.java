package com.beltalix.pas.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.fragment.HomeProjectFragment;

/**
 * 广播接收器，用户接收信息有新的未读消息后，发送通知到通知栏
 */
public class BroadCast extends BroadcastReceiver {

    private NotificationManager mManager;
    /**
     * Static so the count survives across receiver instances, since one is created for each
     * broadcast. The value lasts for the life of the process.
     */
    private static int lastNoticeCount = 0;
    private static final int NOTIFICATION_ID = R.layout.activity_main;
    /**
     * Used both as the PendingIntent request code and as the notification id, so each new
     * notification replaces the previous one.
     */
    private static final int NOTIFY_ID = 0x11111111;
    private Notification mNotification;

    @Override
    public void onReceive(Context context, Intent intent) {
        String ACTION_NAME = intent.getAction();

        if ("com.beltalix.pas.action.APPWIDGET_UPDATE".equals(ACTION_NAME)) {
            int noticeCount = intent.getIntExtra("notice", 0);
            int salaryCount = intent.getIntExtra("salary", 0);
            // The notification shows the combined count of notices and salary items.
            int totalCount = noticeCount + salaryCount;

            boolean ischange = false;

            // The size check guards the read at index 2 (notice count, as HomeProjectFragment builds
            // it); the salary count goes to the "salary" tile, which only team leaders have. While
            // the home menu is not loaded, nothing is updated and no notification is posted.
            if (HomeProjectFragment.homeMenuDataList != null
                    && HomeProjectFragment.homeMenuDataList.size() > 2) {
                //更新通知信息
                if (!HomeProjectFragment.homeMenuDataList.get(2).getNum().equals(String.valueOf(noticeCount))) {
                    HomeProjectFragment.homeMenuDataList.get(2).setNum(String.valueOf(noticeCount));
                    ischange = true;
                }
                //更新工资信息
                for (MenuEntity salary : HomeProjectFragment.homeMenuDataList) {
                    if (salary.getId().equals("salary") && !salary.getNum().equals(String.valueOf(salaryCount))) {
                        salary.setNum(String.valueOf(salaryCount));
                        ischange = true;
                    }
                }
                // The home menu is refreshed only when a count actually changed.
                if (ischange) {
                    HomeProjectFragment.homeMenuAdapter.notifyDataSetChanged();
                }

                notification(context, totalCount);
            }
        }
    }

    /**
     * 有新消息推通知栏
     */
    private void notification(Context context, int count) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String noticeTitle = "微达惠心新消息";
        String noticeMessage = "收到" + count + "条新消息，请及时查看...";

        // A count of 0 clears all of this app's notifications, an unchanged count does nothing, a
        // lower count is only recorded, and a higher count posts. For example, 3→5 posts "5", 5→4
        // is silent, then 4→6 posts "6".
        if (count == 0) {
            mManager.cancelAll();
            lastNoticeCount = 0;
        } else if (count != lastNoticeCount) {
            int oldCount = lastNoticeCount;
            lastNoticeCount = count;
            if (count > oldCount) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction("ACTION_NOTICE");//打开首页通知列表
                intent.putExtra("Item", MainActivity.model);
                // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and
                // replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                boolean isAllowSound = ((AppContext) context.getApplicationContext()).isAppSound();
                // The two branches differ only in whether the default sound is set.
                if (isAllowSound) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setTicker(noticeTitle)                      //第一次接收到通知时的提示信息
                            .setContentTitle(noticeTitle)
                            .setContentText(noticeMessage)
                            .setAutoCancel(true)                               //是否自动删除自动为true
                            .setOngoing(false)                                //是否是正在进行的通知
                            .setDefaults(Notification.DEFAULT_SOUND)            //使用默认提示音
                            .setContentIntent(pendingIntent)                    //设置通知消息内容项触发的行为
                            .setSmallIcon(R.mipmap.app_notice_ico);


                    Notification notification = builder.build();
                    NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);  //获得系统的通知管理器
                    managerCompat.notify(NOTIFY_ID, notification);
                } else {    //不需要声音提示
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setTicker(noticeTitle)
                            .setContentTitle(noticeTitle)
                            .setContentText(noticeMessage)
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.app_notice_ico);                          //小图标

                    Notification notification = builder.build();
                    NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
                    managerCompat.notify(NOTIFY_ID, notification);
                }
            }


        }

    }

}
