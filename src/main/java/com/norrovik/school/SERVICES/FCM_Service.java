/*
 * Turns Firebase Cloud Messaging callbacks into background jobs. Each incoming message queues the
 * worker that pulls new chat messages from the server. A new token is saved to preferences, its
 * sent flag and topic flags are reset, and both the token-registration worker and the message
 * worker are queued. Each job waits for a network connection and is enqueued as unique work with
 * KEEP, so a job already pending under the same name absorbs the new request instead of creating a
 * duplicate.
 */
package com.norrovik.school.SERVICES;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrovik.school.WORKERS.FCM_TOKEN_REFRESH_WORKER;
import com.norrovik.school.WORKERS.ONLINE_NOTIFICATION_WORKER;

public class FCM_Service extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The message payload is not read. The worker fetches the messages from the server itself.
        super.onMessageReceived(message);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest notificationWorker =
                new OneTimeWorkRequest.Builder(ONLINE_NOTIFICATION_WORKER.class)
                        .setConstraints(constraints)
                        .build();

        // Same name and KEEP policy as in onNewToken(), so both paths share one queued entry.
        WorkManager.getInstance(getApplicationContext()).beginUniqueWork("ONLINE_NOTIFICATION_WORKER",ExistingWorkPolicy.KEEP,notificationWorker).enqueue();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Resetting these flags makes FCM_TOKEN_REFRESH_WORKER send the new token to the server
        // and repeat its topic changes.
        prefs.edit().putString("TOKEN_ID", token).apply();
        prefs.edit().putBoolean("REF_IS_TOKEN_SENT", false).apply();
        prefs.edit().putBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE", false).apply();
        prefs.edit().putBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE", false).apply();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest tokenWorker =
                new OneTimeWorkRequest.Builder(FCM_TOKEN_REFRESH_WORKER.class)
                        .setConstraints(constraints)
                        .build();

        // With KEEP, a token worker that is already pending is left in place. It still sends the
        // new token because it reads TOKEN_ID from prefs when it runs.
        WorkManager.getInstance(getApplicationContext()).beginUniqueWork("FCM_TOKEN_WORKER",ExistingWorkPolicy.KEEP, tokenWorker).enqueue();

        OneTimeWorkRequest notificationWorker =
                new OneTimeWorkRequest.Builder(ONLINE_NOTIFICATION_WORKER.class)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance(getApplicationContext()).beginUniqueWork("ONLINE_NOTIFICATION_WORKER",ExistingWorkPolicy.KEEP,notificationWorker).enqueue();
    }

}
