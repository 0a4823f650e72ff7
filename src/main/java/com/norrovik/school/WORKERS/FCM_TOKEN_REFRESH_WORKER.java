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

import k1.e_2;

import l1.j_2;
import l1.n_2;

import network.RequestManager;

import org.json.JSONObject;

import utils.DisplayUtils;

/**
 * Sends the token to the server and moves the topic subscriptions. Each step is guarded by a prefs
 * flag, so it repeats only after the token changes or a step has not succeeded.
 */
public class FCM_TOKEN_REFRESH_WORKER extends Worker {

    public FCM_TOKEN_REFRESH_WORKER(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the server JSON, or {'result':'ERROR'} on any exception so the caller's result check
     * fails.
     */
    private String registerToken(Context context, String token){
        final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(a());
        final String refreshUrl = context.getString(StringRes.serverUrl) + "fcm/refresh_token.php";
        RequestManager.getInstance(context.getApplicationContext()).cancelAll("FCM_TOKEN");
        PackageInfo pInfo = null;
        try {
            pInfo = a().getPackageManager().getPackageInfo(a().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // "-1" when no user id has been stored yet.
        String refId = prefs.getString("REF_USER_ID","-1");

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("app_version",pInfo.versionCode);
            jsonRequest.put("USER_ID",refId);
            jsonRequest.put("ANDROID_ID", DisplayUtils.getAndroidId(context));
            jsonRequest.put("TOKEN_ID", token);
            jsonRequest.put("TYPE", "android");
            jsonRequest.put("CAN_PULL","Y");
            n_2 future = n_2.e();
            k1.n_2 request = new j_2(1, refreshUrl,jsonRequest, future,future);
            request.G(new e_2(10000, 1, 1f));
            request.J("FCM_TOKEN");
            request.I(false);
            RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
            JSONObject jsonResponse = (JSONObject) future.get(); // blocks for result

            return jsonResponse.toString();
        } catch (Exception e) {
            return "{'result':'ERROR'}";

        }
    }
    /**
     * The flags are set only from the success listeners. A failed topic call leaves its flag
     * false, so the next run tries again.
     */
    private static void markTopicUnsubscribed(SharedPreferences prefs,Void unused){
        prefs.edit().putBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE", true).apply();
    }

    private static void markTopic2Subscribed(SharedPreferences prefs,Void unused){
        prefs.edit().putBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE", true).apply();
    }

    @Override
    public ListenableWorker.Result o() {
        try {
            final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(a());
            String token = prefs.getString("TOKEN_ID","");
            if(token.equals("")){
                return ListenableWorker.Result.a();
            }else {
                boolean isUnsubscribed = prefs.getBoolean("REF_IS_ALL_TOPIC_UNSUBSCRIBE",false);
                // The topic calls are not awaited, so the result of this run does not depend on
                // them.
                if(!isUnsubscribed) {
                    FirebaseMessaging.n().K("ALL")
                            .addOnSuccessListener(unused -> markTopicUnsubscribed(prefs,unused));
                }
                boolean isAll2Subscribe = prefs.getBoolean("REF_IS_ALL2_TOPIC_SUBSCRIBE",false);
                if(!isAll2Subscribe) {
                    FirebaseMessaging.n().H("ALL2")
                            .addOnSuccessListener(unused -> markTopic2Subscribed(prefs,unused));
                }
                int onlineVersion = prefs.getInt("REF_ONLINE_APP_VERSION",0);
                PackageInfo pInfo = a().getPackageManager().getPackageInfo(a().getPackageName(), 0);
                // Registers again when the token was never sent or the version code differs from
                // the last successful send.
                if (!prefs.getBoolean("REF_IS_TOKEN_SENT", false) || onlineVersion != pInfo.versionCode) {
                    String tokenResponse =  registerToken(a(), prefs.getString("TOKEN_ID", ""));
                    Log.d("Resp of refresh token", tokenResponse);
                    // "ok" is compared ignoring case. The sent flag and the version are saved
                    // together only on success.
                    if (new JSONObject(tokenResponse).get("result").toString().equalsIgnoreCase("ok")) {
                        prefs.edit().putBoolean("REF_IS_TOKEN_SENT", true).apply();
                        prefs.edit().putInt("REF_ONLINE_APP_VERSION", pInfo.versionCode).apply();
                        return ListenableWorker.Result.c();
                    }else
                        return ListenableWorker.Result.a();

                }
                return ListenableWorker.Result.c();
            }
        }
        catch (Exception e) {
            return ListenableWorker.Result.a();
        }


    }
}
