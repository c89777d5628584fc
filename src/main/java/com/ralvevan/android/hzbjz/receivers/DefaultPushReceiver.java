/*
 * Turns incoming push broadcasts into one status-bar notification that opens HomeActivity on a tab
 * chosen by the message type. onPushReceivedBroadcast skips null messages, asks buildNotification
 * for a builder and posts it under one fixed id, so each new push replaces the one before.
 * cancelNotification removes it. One builder per receiver instance is created lazily and reused,
 * and only its ticker, text and tap intent change per message. A type with no case in the switch
 * yields a null builder, so nothing is posted.
 */
package com.ralvevan.android.hzbjz.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.IntentKeys;
import com.ralvevan.android.hzbjz.ui.activity.HomeActivity;
import com.ralvevan.android.hzbjz.util.PushHelper.PushMessage;
import com.ralvevan.android.hzbjz.util.PushReceiverBase;

public class DefaultPushReceiver extends PushReceiverBase {

    private static final int notificationId = R.id.push_notification;
    /**
     * Built once at class load from the application context and shared by every instance and by
     * the static cancelNotification.
     */
    private static NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Hzb.getContext());

    private NotificationCompat.Builder builder;

    /**
     * Removes whatever is currently shown under notificationId, whichever instance posted it.
     */
    public static void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    @Override
    protected void onPushReceivedBroadcast(Context context, PushMessage message) {
        if (message == null) {
            return;
        }

        NotificationCompat.Builder notification = buildNotification(context, message);

        // A null builder means the message type had no case in buildNotification.
        if (notification != null) {
            notificationManager.notify(notificationId, notification.build());
        }

    }

    /**
     * Unread-count broadcasts produce no notification here.
     */
    @Override
    protected void onUnreadBroadcast(Context context) {
        // do nothing
    }

    /**
     * 消息通知
     */
    private NotificationCompat.Builder buildNotification(Context context, PushMessage message) {
        // Stays null unless a switch case completes, and that null tells the caller to post
        // nothing.
        NotificationCompat.Builder builder = null;
        // Defaults kept when the case sets nothing, e.g. type 3 sends home tab 1 with no fragment
        // tab, while type 5 sends tab 4 and still no fragment tab.
        int homeTab = 1;
        String mainFragmentTab = null;

        // setOnlyAlertOnce keeps the sound and lights from repeating while a notification with the
        // same id is still showing.
        if (this.builder == null) {
            this.builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.push_title_default))
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        }

        Intent intent = new Intent(context, HomeActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing HomeActivity in the task has the activities
        // above it cleared and receives the intent itself instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(IntentKeys.EXTRA_IS_PUSH, true);
        intent.putExtra(IntentKeys.EXTRA_PUSH, message);

        switch (message.type) {
            case 1:
                homeTab = 0;
                mainFragmentTab = "trend";
                break;

            case 2:
                homeTab = 0;
                mainFragmentTab = "compl";
                break;

            case 3:
                break;

            case 4:
                homeTab = 0;
                mainFragmentTab = "quest-ans";
                break;

            case 5:
                homeTab = 4;
                break;

            default:
                return builder;
        }

        intent.putExtra(IntentKeys.EXTRA_HOME_TARGET_TAB, homeTab);
        intent.putExtra(IntentKeys.EXTRA_MAIN_FRAG_TARGET_TAB, mainFragmentTab);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping always opens the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder = this.builder.setTicker(message.content)
                .setContentText(message.content)
                .setContentIntent(pendingIntent);

        return builder;
    }
}
