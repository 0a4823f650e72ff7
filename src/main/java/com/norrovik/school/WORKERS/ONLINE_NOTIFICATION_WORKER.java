/*
 * Background job that pulls chat messages newer than the last stored id from the server. Each one
 * addressed to the stored REF_USER_ID, or to "-1", is saved in the Room database. It then advances
 * LAST_MESSAGE_RECEIVED_ID, updates the launcher badge and posts a notification unless the open
 * chat is with that same sender. doWork resets the per-message fields and fills them for each row,
 * and storeMessage reads them inside a Room transaction, so the fields must be complete before
 * saveMessageAsync runs. prefs and both DAOs are fields as well, assigned at the start of doWork.
 */
package com.norrovik.school.WORKERS;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import me.leolin.shortcutbadger.ShortcutBadger;

import chat.ChatGroup;
import chat.ChatGroupDao;
import chat.ChatMessage;
import chat.ChatMessageDao;

import com.norrovik.school.DB_ROOM.App_DB;

import common.NotificationHelper;
import common.StringRes;

import java.util.Date;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import network.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.room.RoomDatabase;

public class ONLINE_NOTIFICATION_WORKER extends Worker {
    /**
     * prefs, messageDao and chatDao stay null until doWork assigns them, so the helper methods
     * depend on doWork running first.
     */
    SharedPreferences prefs;
    ChatMessageDao messageDao;
    ChatGroupDao chatDao;
    private String messageId;
    private byte messageType;
    /**
     * Set by updateBadge and passed to the notification as its count.
     */
    private int badgeCount;
    private String senderId;
    private String studentId;
    private String senderTokenId;
    private String groupId;
    private String receiverId;
    private Date receivedDate;
    private Date messageDate;
    private char flagState = 'f';
    private String messageText;
    private String senderName;

    public ONLINE_NOTIFICATION_WORKER(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the server JSON, or {'result':'ERROR'} on any exception, which doWork() treats as a
     * failure.
     */
    private String fetchNewMessages(Context context, String userId, String tokenId,String lastMessageId){
        // The server is expected to answer with "result" and a "data" array of message rows newer
        // than lastMessageId.
        final String refreshUrl = context.getString(StringRes.serverUrl) + "fcm/get_new_messages.php";
        RequestManager.getInstance(getApplicationContext()).cancelAll("ONLINE_NOTIFICATION");
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("na", "YOUR_API_KEY");
            jsonRequest.put("app_version",pInfo.versionCode);
            jsonRequest.put("user_id",userId);
            jsonRequest.put("token_id",tokenId);
            jsonRequest.put("last_message_id",lastMessageId);
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, refreshUrl,jsonRequest, future,future);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            request.setTag("ONLINE_NOTIFICATION");
            request.setShouldCache(false);
            RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
            // Blocks the worker thread. Volley errors surface here as exceptions and become the
            // error JSON.
            JSONObject jsonResponse = future.get(); // blocks for result
            return jsonResponse.toString();
        } catch (Exception e) {
            return "{'result':'ERROR'}";

        }
    }

    private void updateBadgeAsync(String userId) {
        new Thread(() -> {
           updateBadge(userId);
        }).start();
    }
    /**
     * runInTransaction runs storeMessage synchronously on the worker thread, so the message insert
     * and the group change commit together. A failure is swallowed and the loop goes on with the
     * next row.
     */
    private void saveMessageAsync(){
        RoomDatabase roomDb = App_DB.getInstance(getApplicationContext());
        try{
            roomDb.runInTransaction(this::storeMessage);
        }catch (Exception ignored){}
    }

    /**
     * Reads the unread count for the user from the groups and clamps negative values to 0 before
     * setting the launcher badge.
     */
    private void updateBadge(String userId){
        badgeCount = chatDao.getUnreadCount(userId);
        //update badge.
        ShortcutBadger.applyCount(getApplicationContext(), Math.max(badgeCount, 0));
    }

    private void storeMessage(){
        //Store message in DB.
        ChatMessage message = new ChatMessage(messageId,messageType, (byte) 1,senderId,groupId,
                senderTokenId,senderName,receiverId,studentId,flagState,
                messageText,"text", messageDate,receivedDate,
                'f','f','f','f');
        // Looks up the conversation by message type, sender and receiver before the message is
        // inserted.
        ChatGroup group = chatDao.findGroup(messageType, senderId, receiverId);
        messageDao.insertMessage(message);
        // When no conversation exists, a new group is created from this message. Otherwise its
        // unread count goes up by one.
        if(group == null){
            //create message group.
            group = new ChatGroup(messageType, senderId, receiverId,
                    senderName,"",1,"",
                    receivedDate);
            chatDao.insertGroup(group);
        }else{
            group.unreadCount = group.unreadCount + 1;
            chatDao.updateGroup(group);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            messageDao = App_DB.getInstance(getApplicationContext()).messageDao();
            chatDao = App_DB.getInstance(getApplicationContext()).chatDao();
            prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String userId = prefs.getString("REF_USER_ID","-1");
            String token = prefs.getString("TOKEN_ID","");
            // Without a stored token nothing is fetched and the job fails.
            if(token.equals("")){
                return ListenableWorker.Result.failure();
            }else{
                // Defaults to "0" when no message has been stored yet.
                String lastMessageId = prefs.getString("LAST_MESSAGE_RECEIVED_ID","0");
                String responseMessages =  fetchNewMessages(getApplicationContext(),userId,token,lastMessageId);
                JSONObject jsonResponse = new JSONObject(responseMessages);
                // The comparison is exact and case-sensitive. The error JSON's "ERROR" leads to
                // failure, and a missing "result" throws into the catch. If "data" is not an
                // array, the job succeeds without changes.
                if (jsonResponse.get("result").equals("OK")) {
                    if (jsonResponse.get("data") instanceof JSONArray) {
                        JSONArray messages = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject rowObj = messages.getJSONObject(i);
                            // Every field is reset for each row so values from an earlier row
                            // cannot leak into this one.
                            badgeCount = 0;
                            messageText = "";
                            studentId = "";
                            senderName = "";
                            messageType = 2;
                            senderTokenId = "0";
                            groupId = "0";
                            senderId = "0";
                            receiverId = "0";
                            messageId = "";
                            flagState = 'f';
                            messageDate = new Date();
                            receivedDate = new Date();
                            receiverId = rowObj.getString("M_RECEIVER_ID");
                            // Rows for other users are skipped. A "-1" receiver is rewritten to
                            // userId, so the stored message and its group belong to this user.
                            if (receiverId.equals(userId) || receiverId.equals("-1")) {
                                receiverId = userId;
                                messageId = rowObj.getString("M_ID");
                                senderId = rowObj.getString("M_SENDER_ID");
                                senderTokenId = rowObj.getString("M_TOKEN_ID");
                                senderName = rowObj.getString("M_SENDER_NAME");
                                studentId = rowObj.getString("M_STU_ID");
                                messageText = rowObj.getString("M_TEXT");
                                // M_TIMESTAMP is taken as milliseconds since the epoch. A
                                // non-numeric value throws, and the job fails, leaving later rows
                                // unprocessed while earlier ones stay stored.
                                messageDate.setTime(Long.parseLong(rowObj.getString("M_TIMESTAMP")));
                                //Save the message in DB.
                                saveMessageAsync();

                                //set the last received message id
                                String lastMessageReceivedId = messageDao.getLastMessageId(userId).toString();
                                // The next fetch starts from the highest id found in the database
                                // for this user, not from this row's M_ID.
                                prefs.edit().putString("LAST_MESSAGE_RECEIVED_ID", lastMessageReceivedId).apply();

                                // If no chat is open, every message notifies. If one is open, only
                                // a message from a different sender than CHAT_SENDER_ID updates
                                // the badge and notifies.
                                if (!prefs.getBoolean("IS_CHAT_STARTED", false)) {
                                    updateBadge(receiverId);
                                    // Integer.parseInt needs a numeric sender id. Otherwise it
                                    // throws, and the whole job fails.
                                    NotificationHelper.showMessageNotification(getApplicationContext(), Integer.parseInt(senderId), senderName, messageText, badgeCount);
                                } else {
                                    if (prefs.getString("CHAT_SENDER_ID", "").equals(senderId)) {
                                        //NO NOTIFICATION - USER IN THE SAME CHAT.
                                    } else {
                                        updateBadge(receiverId);
                                        NotificationHelper.showMessageNotification(getApplicationContext(), Integer.parseInt(senderId), senderName, messageText, badgeCount);
                                    }
                                }
                            }
                        }
                    }
                    // Success even when no row was addressed to this user.
                    return ListenableWorker.Result.success();
                }else
                    return ListenableWorker.Result.failure();
            }
        }
        catch (Exception e) {
            return ListenableWorker.Result.failure();
        }


    }
}
