/*
 * Background job that brings the server registration and the Firebase topic subscriptions in line
 * with the token stored under TOKEN_ID. doWork fails at once when no token is stored. Otherwise it
 * starts the unsubscribe from topic ALL and the subscribe to ALL2 unless their flags say they are
 * done, and calls registerToken when the token was never sent or the app versionCode differs from
 * the one last registered. FCM_Service resets these flags for a new token, which is what makes
 * this job repeat its work.
 */
package com.norrovik.school.WORKERS;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessaging;

import common.StringRes;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import network.RequestManager;

import org.json.JSONObject;

import utils.DisplayUtils;

public class FCM_TOKEN_REFRESH_WORKER extends Worker {

    public FCM_TOKEN_REFRESH_WORKER(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Blocking POST with the stored user id, the Android id, the token and fixed type fields. It
     * returns the server JSON, or {'result':'ERROR'} on any exception, which doWork treats as a
     * failure.
     */
    private String registerToken(Context context, String token){
        final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String refreshUrl = context.getString(StringRes.serverUrl) + "fcm/refresh_token.php";
        RequestManager.getInstance(context.getApplicationContext()).cancelAll("FCM_TOKEN");
        // If the package lookup throws, pInfo stays null. Reading versionCode then throws inside
        // the try below, and the error JSON is returned.
        PackageInfo pInfo = null;
        try {
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to "-1" when no user id is stored.
        String refId = prefs.getString("REF_USER_ID","-1");

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("app_version",pInfo.versionCode);
            jsonRequest.put("USER_ID",refId);
            jsonRequest.put("ANDROID_ID", DisplayUtils.getAndroidId(context));
            jsonRequest.put("TOKEN_ID", token);
            jsonRequest.put("TYPE", "android");
            jsonRequest.put("CAN_PULL","Y");
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, refreshUrl,jsonRequest, future,future);
            // 10000 ms timeout, one retry with a backoff of 1, so the second attempt waits 20000
            // ms.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            request.setTag("FCM_TOKEN");
            request.setShouldCache(false);
            RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
            JSONObject jsonResponse = future.get(); // blocks for result

            return jsonResponse.toString();
        } catch (Exception e) {
            return "{'result':'ERROR'}";

        }
    }
    /**
     * Success callbacks set the flags. On failure a flag stays false, so the next run tries that
     * topic change again.
     */
    private static void markTopicUnsubscribed(SharedPreferences prefs,Void unused){
        prefs.edit().putBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE", true).apply();
    }

    private static void markTopic2Subscribed(SharedPreferences prefs,Void unused){
        prefs.edit().putBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE", true).apply();
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String token = prefs.getString("TOKEN_ID","");
            if(token.equals("")){
                return ListenableWorker.Result.failure();
            }else {
                boolean isUnsubscribed = prefs.getBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE",false);
                if(!isUnsubscribed) {
                    // The returned Tasks are not awaited, so doWork's result never depends on the
                    // topic changes. Their flags are written later, when each Task succeeds.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("ALL")
                            .addOnSuccessListener(unused -> markTopicUnsubscribed(prefs,unused));
                }
                boolean isAll2Subscribe = prefs.getBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE",false);
                if(!isAll2Subscribe) {
                    FirebaseMessaging.getInstance().subscribeToTopic("ALL2")
                            .addOnSuccessListener(unused -> markTopic2Subscribed(prefs,unused));
                }
                // For example, if 41 was stored at the last registration and the app is now at
                // versionCode 42, the token is sent again even though REF_IS_TOKEN_SENT is already
                // true.
                int onlineVersion = prefs.getInt("REF_ONLINE_APP_VERSION",0);
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                if (!prefs.getBoolean("REF_IS_TOKEN_SENT", false) || onlineVersion != pInfo.versionCode) {
                    String tokenResponse =  registerToken(getApplicationContext(), prefs.getString("TOKEN_ID", ""));
                    Log.d("Resp of refresh token", tokenResponse);
                    // The check is case-insensitive. The error JSON's "ERROR" fails it, and a
                    // response without "result" throws, which the outer catch turns into failure.
                    if (new JSONObject(tokenResponse).get("result").toString().equalsIgnoreCase("ok")) {
                        prefs.edit().putBoolean("REF_IS_TOKEN_SENT", true).apply();
                        prefs.edit().putInt("REF_ONLINE_APP_VERSION", pInfo.versionCode).apply();
                        return ListenableWorker.Result.success();
                    }else
                        return ListenableWorker.Result.failure();

                }
                // Reached when nothing had to be sent, which counts as success.
                return ListenableWorker.Result.success();
            }
        }
        catch (Exception e) {
            return ListenableWorker.Result.failure();
        }


    }
}
