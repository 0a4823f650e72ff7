/*
 * Robolectric tests that follow a push and a token change through FCM_Service into WorkManager
 * unique work, then run the token worker against the local SchoolServer. The first test checks
 * which unique work names each callback queues and what onNewToken writes to the default
 * preferences. The second runs FCM_TOKEN_REFRESH_WORKER three times. The first run succeeds
 * against a live server. The later two run after the server is stopped, and the last one also has
 * no stored token.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.norrovik.school.SERVICES.FCM_Service;
import com.norrovik.school.WORKERS.FCM_TOKEN_REFRESH_WORKER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndTokenTest {

    /**
     * Default preferences of the Robolectric application, so each call sees what the service or
     * worker in the same process has committed.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushQueuesTheMessagesWorkerAndNewTokenIsStoredAndQueuesBothWorkers() throws Exception {
        WorkManager workManager = AppTestSupport.startApp();
        // All three flags start true so that the later checks can only pass if onNewToken changed
        // them.
        prefs().edit().putBoolean("REF_IS_TOKEN_SENT", true).putBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE", true)
                .putBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE", true).commit();
        FCM_Service service = Robolectric.setupService(FCM_Service.class);
        // A RemoteMessage built from an empty Bundle carries no data, so even an empty push must
        // queue the notification work.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(1, workManager.getWorkInfosForUniqueWork("ONLINE_NOTIFICATION_WORKER").get().size());
        // A push alone never touches the token work; only onNewToken queues it.
        assertEquals(0, workManager.getWorkInfosForUniqueWork("FCM_TOKEN_WORKER").get().size());

        service.onNewToken("new-token");
        assertEquals("new-token", prefs().getString("TOKEN_ID", ""));
        // The default here is true, so a removed key would also fail; this passes only when
        // onNewToken stores false explicitly.
        assertFalse(prefs().getBoolean("REF_IS_TOKEN_SENT", true));
        assertFalse(prefs().getBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE", true));
        assertFalse(prefs().getBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE", true));
        assertEquals(1, workManager.getWorkInfosForUniqueWork("FCM_TOKEN_WORKER").get().size());
    }

    /**
     * REPLACE cancels any earlier work under the same unique name, so each call runs a fresh
     * worker. The result is whatever AppTestSupport.awaitWork reports for that name.
     */
    private static WorkInfo.State runTokenWorker(WorkManager workManager) throws Exception {
        workManager.beginUniqueWork("FCM_TOKEN_WORKER", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(FCM_TOKEN_REFRESH_WORKER.class).build()).enqueue();
        return AppTestSupport.awaitWork(workManager, "FCM_TOKEN_WORKER");
    }

    @Test
    public void tokenWorkerPostsTheTokenAndMarksItSentOrFails() throws Exception {
        WorkManager workManager = AppTestSupport.startApp();
        // Removes any FirebaseApp left from earlier setup, then creates the init provider under
        // the app's provider authority so that a default FirebaseApp exists for the worker.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norrovik.school.firebaseinitprovider");
        SchoolServer server = SchoolServer.start();
        try {
            // The user id stays the string "0500", leading zero included; the server keys its
            // stored token by the same string, which tokenOf reads at 71.
            prefs().edit().putString("TOKEN_ID", "device-token").putString("REF_USER_ID", "0500").commit();
            assertEquals(WorkInfo.State.SUCCEEDED, runTokenWorker(workManager));
            assertEquals("device-token", server.tokenOf("0500"));
            assertTrue(prefs().getBoolean("REF_IS_TOKEN_SENT", false));
            assertEquals(1, prefs().getInt("REF_ONLINE_APP_VERSION", 0));
        } finally {
            server.stop();
        }
        // By now the finally block has stopped the server, and the sent flag is cleared, so this
        // run has nowhere to post and must end FAILED.
        prefs().edit().putBoolean("REF_IS_TOKEN_SENT", false).commit();
        assertEquals(WorkInfo.State.FAILED, runTokenWorker(workManager));
        // Second failing run: no TOKEN_ID stored and the server still stopped.
        prefs().edit().remove("TOKEN_ID").commit();
        assertEquals(WorkInfo.State.FAILED, runTokenWorker(workManager));
    }
}
