/*
 * Sets up the shared report screen for a student's test timetable. It sets a fixed title and
 * request name, plus a test_table.php URL and cache key from the stu_id and bran_id extras, before
 * super.onCreate.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;

import res.LayoutRes;
import res.StringRes;

public class AC_SYS_TEST_TABLE extends BaseReportActivity {

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityReport;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		screenTitle = "جدول اختبارات الطالب";
		requestName = "GET_STU_TEST_TABLE";

		long stuId = getIntent().getLongExtra("stu_id", 0);
		byte branId = getIntent().getByteExtra("bran_id", (byte)0);
		// e.g. bran_id 2 and stu_id 88 give json/test_table.php?bran_id=2&stu_id=88. Missing
		// extras become 0.
		url = getString(StringRes.serverUrl) + "json/test_table.php?bran_id=" + branId + "&stu_id=" + stuId;
		// The key has no server prefix, so cached entries survive a change of server address.
		cacheKey = "test_table.php?bran_id=" + branId + "&stu_id=" + stuId;

		super.onCreate(savedInstanceState);
	}
}
