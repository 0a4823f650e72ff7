/*
 * Posts a high-importance message notification whose tap opens AC_CHAT for the sender. From
 * Android 8 on, the channel is created on each call. The sender id is both the PendingIntent
 * request code and the notification id, so each sender has one notification and one tap target.
 */
package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norrovik.school.ACTIVITIES.AC_CHAT;

import u6.R;

/**
 * Posts one notification a sender; a tap opens that sender's messages.
 */
public final class NotificationHelper {

    private static final String CHANNEL_ID = "messages";

    private NotificationHelper() {
    }

    public static void showMessageNotification(Context context, int senderId, String senderName, String text, int badge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset it, so this can run on every
            // call.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "الرسائل", NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // The sender id travels as text and the message type as byte 2. NEW_TASK allows starting
        // from a non-activity context, and CLEAR_TOP reuses an AC_CHAT already in the task.
        Intent intent = new Intent(context, AC_CHAT.class)
                .putExtra("sender_id", String.valueOf(senderId))
                .putExtra("sender_name", senderName)
                .putExtra("message_type", (byte) 2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT refreshes the extras of the sender's existing PendingIntent. Android 12
        // and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent tap = PendingIntent.getActivity(context, senderId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.branch)
                .setContentTitle(senderName)
                .setContentText(text)
                .setNumber(badge)
                .setAutoCancel(true)
                .setContentIntent(tap);
        // The same senderId replaces that sender's previous notification; badge sets the count
        // shown with it.
        NotificationManagerCompat.from(context).notify(senderId, builder.build());
    }
}
