/*
 * onCreate binds the views, hides the content and empty views, and calls loadInitialData. That
 * either shows the cached report when offline or calls loadData, which switches the spinners and
 * posts through sendRequest. A response goes through saveAndRender to showData, and an error goes
 * to showError. Pull-to-refresh and taps on the empty view both call loadData again. Every request
 * carries the requestName tag, so each new load and onDestroy cancel the one still in flight.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import common.ColorRes;
import common.IdRes;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import network.RequestManager;

import org.json.JSONObject;

import utils.DisplayUtils;

import views.JsonViewBuilder;

/**
 * Base for report screens. It fetches one JSON report from url, caches it in prefs under
 * cacheKey and renders it with JsonViewBuilder. requestName, url and cacheKey start empty,
 * so they need real values before onCreate reaches loadInitialData.
 */
public abstract class BaseReportActivity extends BaseActivity {

	ContentLoadingProgressBar progressBar;
	View contentLayout;
	SwipeRefreshLayout refreshLayout;
	View emptyView;
	/**
	 * Holds the rendered table tagged TBL. It stays null until a report contains one, and
	 * onConfigurationChanged checks for that.
	 */
	Object tableView;
	String screenTitle = "";
	String requestName = "";
	String url = "";
	String cacheKey = "";
	/**
	 * Width of the table as laid out by JsonViewBuilder. resizeTable restores it in portrait.
	 */
	Integer tableWidth = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(tableView != null){
			resizeTable();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title has to take screenTitle before super.onCreate passes it to the toolbar setup, so
		// screenTitle must be set before onCreate runs.
		title = screenTitle;
		super.onCreate(savedInstanceState);
		try{
			// Without a gender extra the value stays "m". Only "F" or "f" swaps the masculine word
			// for student in the title for its feminine form.
			String gender = "m";
			if(getIntent().hasExtra("gender")){
				gender = Character.toString(getIntent().getCharExtra("gender", 'm'));
			}
			if(gender.equalsIgnoreCase("F")) {
				getSupportActionBar().setTitle(title.replace("الطالب", "الطالبة"));
			}

			bindViews();
			refreshLayout.setColorSchemeColors(getResources().getColor(ColorRes.refreshIndicator));
			contentLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadInitialData();
			setupListeners();
			if (DisplayUtils.isRtl(this)) {
				progressBar.setRotationY(180);
			}
		}catch (Exception ex){
			// Any failure during setup is shown as a long toast with the exception message, and
			// the activity stays open.
			Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the tagged request so its callbacks do not reach a destroyed screen.
		RequestManager.getInstance(getApplicationContext()).cancelAll(requestName);
	}

	void saveAndRender(JSONObject jsonObject){
		// The cache is written before rendering, so a later offline launch shows the newest
		// report.
		prefs.edit().putString(cacheKey, jsonObject.toString()).apply();
		showData(jsonObject);
	}

	void showData(JSONObject data){
		((ViewGroup) contentLayout).removeAllViews();
		JsonViewBuilder.build(data, (ViewGroup) contentLayout);
		final View tableLayout = contentLayout.findViewWithTag("TBL");
		if(tableLayout instanceof TableLayout){
			tableView = tableLayout;
			// The width is read before resizeTable changes it, so the original portrait width is
			// kept.
			tableWidth = tableLayout.getLayoutParams().width;
			resizeTable();
		}
		contentLayout.setVisibility(View.VISIBLE);
		progressBar.hide();
		emptyView.setVisibility(View.GONE);
		if(refreshLayout != null){
			refreshLayout.setRefreshing(false);
		}
	}

	void bindViews(){
		contentLayout = findViewById(IdRes.content);
		progressBar = findViewById(IdRes.progress);
		refreshLayout = findViewById(IdRes.swipeRefresh);
		emptyView = findViewById(IdRes.emptyView);
	}

	void loadInitialData() {
		// When offline and a cached report exists, it is shown and the network is skipped. With no
		// cached report this falls through to loadData.
		if (DisplayUtils.getConnectionStatus(this).equals("NOT_CONNECTED")) {
			final String savedData = prefs.getString(cacheKey, "");
			if (savedData.length() > 0) {
				try {
					showData(new JSONObject(savedData));
					progressBar.hide();
					return;
				} catch (Exception ignored) {
					return;
				}
			}
		}
		loadData();
	}

	void setupListeners() {
		refreshLayout.setOnRefreshListener(this::loadData);
		emptyView.setOnClickListener(this::onRetryClick);
	}

	void loadData() {
		// During a swipe refresh the swipe indicator already shows progress, so the current
		// content stays visible. Otherwise the content is hidden and the center spinner is shown.
		if (refreshLayout.isRefreshing()) {
			emptyView.setVisibility(View.GONE);
			progressBar.hide();
		} else {
			emptyView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			progressBar.show();
		}
		// Cancels any earlier request with the same tag, so only the latest response renders.
		RequestManager.getInstance(getApplicationContext()).cancelAll(requestName);
		sendRequest(url);
	}

	private void onRetryClick(View view){
		loadData();
	}

	void resizeTable(){
		// A screen counts as portrait only when its width is strictly less than its height, so a
		// square screen counts as landscape. For example, on a 2340px-wide landscape screen where
		// 20dp converts to 55px, the table becomes 2285px wide.
		final boolean isPortraitMode = DisplayUtils.getScreenWidth() < DisplayUtils.getScreenHeight();
		if(isPortraitMode){
			((View) tableView).getLayoutParams().width = tableWidth;
		}else{
			((View) tableView).getLayoutParams().width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(this, 20);
		}
	}

	/**
	 * Only NoConnectionError and TimeoutError give visible feedback. Other errors just stop both
	 * spinners. If a report is already on screen a snackbar keeps it in place; otherwise the empty
	 * view appears and acts as tap-to-retry.
	 */
	void showError(VolleyError error) {
		progressBar.hide();
		if(refreshLayout != null){
			refreshLayout.setRefreshing(false);
		}
		if (error instanceof NoConnectionError) {
			if(contentLayout.getVisibility() == View.VISIBLE)
				Snackbar.make(contentLayout, "لا يمكن الاتصال بالسيرفر", Snackbar.LENGTH_LONG).show();
			else
				emptyView.setVisibility(View.VISIBLE);
		} else if (error instanceof TimeoutError) {
			if(contentLayout.getVisibility() == View.VISIBLE)
				Snackbar.make(contentLayout, "لا يمكن الاتصال بالسيرفر", Snackbar.LENGTH_LONG).show();
			else
				emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the key and the app versionCode as JSON. Any exception while building the request is
	 * swallowed, so nothing is queued and the spinner stays on.
	 */
	void sendRequest(String serverUrl){
		try {
			PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("na", "YOUR_API_KEY");
			jsonRequest.put("app_version",pInfo.versionCode);

			Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, serverUrl,jsonRequest, response -> {
				saveAndRender(response);
			}, this::showError);

			// Volley starts with a 10000 ms timeout and one retry, and a backoff of 1 doubles it
			// to 20000 ms, so a failure is reported after at most about 30 seconds.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
			request.setTag(requestName);
			// Volley's own cache is skipped because the report is cached in prefs by
			// saveAndRender.
			request.setShouldCache(false);
			RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
		} catch (Exception ignored) {
		}
	}
}
