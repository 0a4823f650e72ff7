/*
 * Sets up the student absence report: onCreate fills the title, request name, request URL and
 * cache key (the URL without the server address) from the stu_id and bran_id extras, which default
 * to 0, before calling BaseReportActivity.onCreate.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;

import res.LayoutRes;
import res.StringRes;

public class AC_SYS_ABS_BOOK extends BaseReportActivity {

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityReport;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		screenTitle = "سجل غياب الطالب";
		requestName = "GET_STU_ABS_BOOK";
		
		long stuId = getIntent().getLongExtra("stu_id", 0);
		byte branId = getIntent().getByteExtra("bran_id", (byte)0);
		url = getString(StringRes.serverUrl) + "json/abs_book.php?bran_id=" + branId + "&stu_id=" + stuId;	
		cacheKey = "abs_book.php?bran_id=" + branId + "&stu_id=" + stuId;
		
		super.onCreate(savedInstanceState);
	}
}
