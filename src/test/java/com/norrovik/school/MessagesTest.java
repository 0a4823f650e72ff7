/*
 * Covers the message flow end to end. The notification worker pulls messages from a local test
 * server into the Room store, counts unread rows per group and notifies; the chat screen lists a
 * sender's stored rows and deletes a selection. Room queries run off the main thread, and list
 * changes are awaited by polling the main looper.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import chat.ChatMessage;

import com.norrovik.school.ACTIVITIES.AC_CHAT;
import com.norrovik.school.DB_ROOM.App_DB;
import com.norrovik.school.WORKERS.ONLINE_NOTIFICATION_WORKER;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.SchoolServer;
import u6.R;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** Room answers off the main thread only. */
    private static <T> T inBackground(Callable<T> query) throws Exception {
        // Each call uses its own single-thread executor and blocks on the result, so the test gets
        // the query's answer or its exception.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void workerStoresTheUsersRowsCountsGroupsAndNotifiesUnlessThatChatIsOpen() throws Exception {
        SchoolServer server = SchoolServer.start();
        try {
            WorkManager workManager = AppTestSupport.startApp();
            AppTestSupport.connectNetwork();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // The user is 0500, and the chat with sender 9 counts as open; the worker reads these
            // to decide whom to notify.
            prefs.edit().putString("TOKEN_ID", "token").putString("REF_USER_ID", "0500")
                    .putBoolean("IS_CHAT_STARTED", true).putString("CHAT_SENDER_ID", "9").commit();
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ONLINE_NOTIFICATION_WORKER.class)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();
            // The work requires a connection, which connectNetwork above provides.
            workManager.beginUniqueWork("ONLINE_NOTIFICATION_WORKER", ExistingWorkPolicy.KEEP, work).enqueue();
            assertEquals(WorkInfo.State.SUCCEEDED, AppTestSupport.awaitWork(workManager, "ONLINE_NOTIFICATION_WORKER"));

            App_DB db = App_DB.getInstance(RuntimeEnvironment.getApplication());
            // The test expects, in group type 2 for user 0500, two unread rows from sender 7 and
            // one from sender 9.
            assertEquals(2, (int) inBackground(() -> db.chatDao().findGroup((byte) 2, "7", "0500").unreadCount));
            assertEquals(1, (int) inBackground(() -> db.chatDao().findGroup((byte) 2, "9", "0500").unreadCount));
            // Rows for a different user, 0600, are not stored at all.
            assertNull(inBackground(() -> db.chatDao().findGroup((byte) 2, "7", "0600")));
            // The highest received message id is remembered for the next run.
            assertEquals("103", prefs.getString("LAST_MESSAGE_RECEIVED_ID", ""));

            NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            // There is only one notification: sender 9's chat is open, so only sender 7 is
            // notified, under id 7 with a count of 2.
            assertEquals(1, shadowOf(notifications).size());
            assertEquals(2, shadowOf(notifications).getNotification(7).number);
            // Tapping the notification opens the chat with sender 7.
            Intent tap = shadowOf(shadowOf(notifications).getNotification(7).contentIntent).getSavedIntent();
            assertEquals(AC_CHAT.class.getName(), tap.getComponent().getClassName());
            assertEquals("7", tap.getStringExtra("sender_id"));
        } finally {
            server.stop();
        }
    }

    private static AC_CHAT openChat(String senderId, long stuId) {
        // stu_id narrows the rows shown; 0 is passed where all of a sender's rows are expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AC_CHAT.class).putExtra("sender_id", senderId)
                .putExtra("sender_name", "إدارة المدرسة").putExtra("message_type", (byte) 2).putExtra("stu_id", stuId);
        return Robolectric.buildActivity(AC_CHAT.class, intent).setup().get();
    }

    private static RecyclerView awaitRows(AC_CHAT chat, int rows) throws InterruptedException {
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        // Waits until the adapter exists and holds exactly the expected number of rows.
        return AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows ? list : null);
    }

    @Test
    public void chatListsItsMessagesAndDeletesTheSelectedOnes() throws Exception {
        AppTestSupport.startApp();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("REF_USER_ID", "0500").commit();
        App_DB db = App_DB.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 3; i++) {
            // Three rows from sender 7 to user 0500. The third carries 2001 where the others carry
            // 1001, and the dates rise with i.
            ChatMessage message = new ChatMessage("" + i, (byte) 2, (byte) 1, "7", "0", "t", "إدارة المدرسة", "0500",
                    i == 3 ? "2001" : "1001", 'f', "رسالة " + i, "text", new Date(i * 1000L), new Date(), 'f', 'f', 'f', 'f');
            // inBackground blocks on each insert, so every row is stored before the next round
            // starts.
            inBackground(() -> { db.messageDao().insertMessage(message); return null; });
        }
        // With stu_id 1001, only the two rows that carry 1001 are listed.
        awaitRows(openChat("7", 1001L), 2);
        // Sender 8 has no rows, so the empty-state layout and its fixed text are shown.
        AC_CHAT empty = openChat("8", 0);
        awaitRows(empty, 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no_items).getVisibility());
        assertEquals("لا توجد رسائل", ((TextView) empty.findViewById(R.id.tv_no_items)).getText().toString());

        AC_CHAT chat = openChat("7", 0);
        // With stu_id 0, all three rows are listed.
        RecyclerView list = awaitRows(chat, 3);
        // The manual measure and layout create the row views so they can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A long click starts selection, and a plain click then adds the third row.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The delete item is found through the window's decor view, where the selection bar lives,
        // rather than through the content view.
        chat.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes both selected rows. Whichever way the dates order the list, the
        // middle row is message 2, and it is the only one left.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = awaitRows(chat, 1);
        assertEquals("2", ((app.school.ui.ChatAdapter) list.getAdapter()).getItem(0).messageId);
    }
}
