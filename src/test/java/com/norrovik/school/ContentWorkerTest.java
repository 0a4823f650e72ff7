/*
 * Runs the content worker against a local test server and checks what lands in the default shared
 * preferences. On success the served text is stored under its code; for an unknown code, or while
 * the server is down, the work ends FAILED and nothing is stored.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.norrovik.school.WORKERS.APP_CONTENT_WORKER;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ContentWorkerTest {

    private SchoolServer server;
    private WorkManager workManager;

    @Before
    public void start() throws Exception {
        // The server starts before the app so the worker can reach it, and it is stopped after
        // each test.
        server = SchoolServer.start();
        workManager = AppTestSupport.startApp();
        // The work requires a connection, so a validated network is set up before anything is
        // enqueued.
        AppTestSupport.connectNetwork();
    }

    @After
    public void stop() {
        server.stop();
    }

    private WorkInfo.State refresh(String code) throws Exception {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(APP_CONTENT_WORKER.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(new Data.Builder().putString("content_code", code).build())
                .build();
        // KEEP leaves an existing unfinished work of the same name in place; the name follows the
        // pattern the screens use.
        workManager.beginUniqueWork("APP_CONTENT_WORKER_" + code, ExistingWorkPolicy.KEEP, work).enqueue();
        // Waits for the work to finish and returns its final state.
        return AppTestSupport.awaitWork(workManager, "APP_CONTENT_WORKER_" + code);
    }

    @Test
    public void storesServedContentUnderItsCode() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, refresh("bran2_detail"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(server.contentOf("bran2_detail"), prefs.getString("bran2_detail", ""));
    }

    @Test
    public void failsForUnknownCodeAndWhenServerIsDown() throws Exception {
        assertEquals(WorkInfo.State.FAILED, refresh("no_such_code"));
        // Stopping the server mid-test makes the next fetch fail.
        server.stop();
        assertEquals(WorkInfo.State.FAILED, refresh("bran1_detail"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A failed fetch writes nothing, so the default empty string comes back.
        assertEquals("", prefs.getString("bran1_detail", ""));
    }
}
