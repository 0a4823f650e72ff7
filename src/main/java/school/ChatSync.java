/*
 * Queues one run of ONLINE_NOTIFICATION_WORKER that waits until a network connection is present.
 */
package school;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.norrovik.school.WORKERS.ONLINE_NOTIFICATION_WORKER;

/**
 * Fetches new messages while a chat is open: queues the new-messages worker under the same unique
 * name and policy as a push does.
 */
public final class ChatSync {

    private ChatSync() {
    }

    public static void start(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ONLINE_NOTIFICATION_WORKER.class)
                .setConstraints(constraints)
                .build();
        // KEEP leaves a pending or running job under this name alone, so opening chats repeatedly
        // never stacks runs. A new run is queued only after the previous one has finished.
        WorkManager.getInstance(context).beginUniqueWork("ONLINE_NOTIFICATION_WORKER", ExistingWorkPolicy.KEEP, work).enqueue();
    }
}
