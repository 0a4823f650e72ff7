/*
 * Background job that downloads one piece of app content, chosen by the content_code input, and
 * stores its "content" text in default shared preferences under that same code. Any earlier value
 * for the code is overwritten. doWork calls fetchContent, which posts the request and blocks the
 * worker thread on a Volley RequestFuture until a response or error arrives. Blocking there is
 * allowed because Worker.doWork runs off the main thread.
 */
package com.norrovik.school.WORKERS;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import common.StringRes;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import network.RequestManager;

import org.json.JSONObject;

public class APP_CONTENT_WORKER extends Worker {

    public APP_CONTENT_WORKER(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Never returns null. Any failure becomes a JSON string with result ERROR and no "content"
     * key, so doWork() fails instead of storing it.
     */
    private String fetchContent(Context context, String contentCode){
        // The content code goes in the query string, and the key and app version go in the POST
        // body.
        final String appContentUrl = context.getString(StringRes.serverUrl) + "json/app_content.php?code="+contentCode;
        RequestManager.getInstance(getApplicationContext()).cancelAll("GET_CONTENT");
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("na", "YOUR_API_KEY");
            jsonRequest.put("app_version",pInfo.versionCode);
            jsonRequest.put("support_html","y");
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, appContentUrl,jsonRequest, future,future);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            request.setTag("APP_CONTENT");
            request.setShouldCache(false);
            RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
            // A Volley error makes get throw, which the catch below turns into the error JSON. The
            // retry policy bounds the wait at about 10000 ms plus 20000 ms.
            JSONObject jsonResponse = future.get(); // blocks for result

            return jsonResponse.toString();
        } catch (Exception e) {
            return "{'result':'ERROR','message':'"+e.getMessage()+"'}";
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            String contentCode =  getInputData().getString("content_code");
            final SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String contentResponse =  fetchContent(getApplicationContext(),contentCode);
            JSONObject jsonResponse = new JSONObject(contentResponse);
            // Only a response that carries "content" is stored. Anything else returns failure,
            // which WorkManager does not retry.
            if(jsonResponse.has("content")){
                prefs.edit().putString(contentCode,jsonResponse.getString("content")).apply();
                return ListenableWorker.Result.success();
            }
            return ListenableWorker.Result.failure();
        } catch (Exception e) {
            return ListenableWorker.Result.failure();
        }
    }
}
