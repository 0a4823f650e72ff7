package com.norrovik.school.SERVICES;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import b1.b_2;
import b1.d_2;
import b1.j_2;
import b1.k_2;
import b1.s_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrovik.school.WORKERS.FCM_TOKEN_REFRESH_WORKER;
import com.norrovik.school.WORKERS.ONLINE_NOTIFICATION_WORKER;

/**
 * Every incoming push and every new token schedules work that needs a network connection.
 */
public class FCM_Service extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        b_2 constraints = new b_2.a_2()
                .b(j_2.CONNECTED)
                .a();

        k_2 notificationWorker =
                new k_2.a_2(ONLINE_NOTIFICATION_WORKER.class)
                        .h(constraints)
                        .a();

        // Same name and KEEP policy as in s(), so both paths share one queued entry.
        s_2.e(getApplicationContext()).a("ONLINE_NOTIFICATION_WORKER",d_2.KEEP,notificationWorker).a();
    }

    @Override
    public void s(String token) {
        // Saves the token and clears the three flags. FCM_TOKEN_REFRESH_WORKER then sends the
        // token again and repeats both topic changes.
        super.s(token);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.edit().putString("TOKEN_ID", token).apply();
        prefs.edit().putBoolean("REF_IS_TOKEN_SENT", false).apply();
        prefs.edit().putBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE", false).apply();
        prefs.edit().putBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE", false).apply();

        b_2 constraints = new b_2.a_2()
                .b(j_2.CONNECTED)
                .a();

        k_2 tokenWorker =
                new k_2.a_2(FCM_TOKEN_REFRESH_WORKER.class)
                        .h(constraints)
                        .a();

        s_2.e(getApplicationContext()).a("FCM_TOKEN_WORKER",d_2.KEEP, tokenWorker).a();

        k_2 notificationWorker =
                new k_2.a_2(ONLINE_NOTIFICATION_WORKER.class)
                        .h(constraints)
                        .a();

        s_2.e(getApplicationContext()).a("ONLINE_NOTIFICATION_WORKER",d_2.KEEP,notificationWorker).a();
    }

}
