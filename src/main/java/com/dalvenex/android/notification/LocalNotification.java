package com.dalvenex.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalvenex.android.ActivityMain;
import com.dalvenex.android.R;
import com.dalvenex.android.utils.Settings;

import java.util.Calendar;

public class LocalNotification {
    public static void sendNotificationHighlight(Context context, String title, String text, String data) {
        Intent intent = new Intent(context, ActivityMain.class);
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityMain
        // forward and clears anything above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The request code is the current time cast to int, so each highlight gets its own
        // PendingIntent. FLAG_IMMUTABLE is required from Android 12 on.
        notifyWithoutIcon(context, title, text, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE));
    }

    public static void sendNotificationNormal(Context context, String title, String text, String data, String articleId) {
        Intent intent = new Intent(context, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ARTICLEID", articleId);
        // articleId must be numeric: null or non-digits throw NumberFormatException before
        // anything is shown. Pushes for the same article share this request code; the
        // PendingIntent is one-shot and immutable, as Android 12 and later require.
        notifyWithoutIcon(context, title, text, PendingIntent.getActivity(context, Integer.parseInt(articleId), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
    }

    private static void notifyWithoutIcon(Context context, String title, String text, PendingIntent pendingIntent) {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notify(context, new NotificationCompat.Builder(context).setSmallIcon(getNotificationIcon()).setContentTitle(title).setContentText(text).setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setAutoCancel(true).setContentIntent(pendingIntent).setSound(defaultUri));
    }

    public static void notifyWithIcon(Context context, String title, String text, PendingIntent pendingIntent, Bitmap bitmap) {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notify(context, new NotificationCompat.Builder(context).setSmallIcon(getNotificationIcon()).setLargeIcon(bitmap).setContentTitle(title).setContentText(text).setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setAutoCancel(true).setContentIntent(pendingIntent).setSound(defaultUri));
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast wraps epoch millis into int range. The id still changes every millisecond, so
        // notifications don't replace each other.
        int timeInMillis = (int) Calendar.getInstance().getTimeInMillis();
        // With grouping on, a fixed id makes each notification replace the previous one
        if (new Settings(context).getPushGroup()) {
            timeInMillis = 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // repeating this on every notification doesn't reset them.
            NotificationChannel notificationChannel = new NotificationChannel("meindeal_channel_default_notification", "MEIN DEAL", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(notificationChannel.getId());
        }
        try {
            notificationManager.notify(timeInMillis, builder.build());
        } catch (Exception e) {
            // If this second attempt also fails, the exception reaches the caller.
            notificationManager.notify(timeInMillis, builder.build());
        }
    }

    private static int getNotificationIcon() {
        // From API 21 the status bar draws small icons as a single-colour mask, so a separate
        // silhouette asset is used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_silhouette : R.mipmap.ic_launcher;
    }
}
