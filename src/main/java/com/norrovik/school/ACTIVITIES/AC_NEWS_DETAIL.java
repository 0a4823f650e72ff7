/*
 * Sets up the shared report screen for one news item. onCreate fills the title, request name, URL
 * and cache key, and all four are set before super.onCreate runs.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;

import res.LayoutRes;
import res.StringRes;

/**
 * One news item, named by "n_id", under the title "n_title", as the server sends it.
 */
public class AC_NEWS_DETAIL extends BaseReportActivity {

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityReport;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		screenTitle = getIntent().getStringExtra("n_title");
		requestName = "GET_NEWS_DETAIL";

		// A missing n_id gives 0. n_id 12 gives json/news_detail.php?n_id=12 after the server
		// address, and cache key news_detail.php?n_id=12.
		int newsId = getIntent().getIntExtra("n_id", 0);
		url = getString(StringRes.serverUrl) + "json/news_detail.php?n_id=" + newsId;
		cacheKey = "news_detail.php?n_id=" + newsId;

		super.onCreate(savedInstanceState);
	}
}
