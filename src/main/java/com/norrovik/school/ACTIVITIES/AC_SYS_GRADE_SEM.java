/*
 * Sets up the shared report screen for a student's semester grades. It sets a fixed title and
 * request name, plus a URL and cache key built from the stu_id and bran_id extras, before
 * super.onCreate runs.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;

import res.LayoutRes;
import res.StringRes;

public class AC_SYS_GRADE_SEM extends BaseReportActivity {

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityReport;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		screenTitle = "درجات الطالب الفصلية";
		requestName = "GET_STU_GRADE_SEM";

		long stuId = getIntent().getLongExtra("stu_id", 0);
		byte branId = getIntent().getByteExtra("bran_id", (byte)0);
		// e.g. bran_id 2 and stu_id 1045 give json/grade_sem.php?bran_id=2&stu_id=1045 after the
		// server address. A missing extra becomes 0.
		url = getString(StringRes.serverUrl) + "json/grade_sem.php?bran_id=" + branId + "&stu_id=" + stuId;
		// The cache key leaves out the server address, so it stays the same if that address
		// changes.
		cacheKey = "grade_sem.php?bran_id=" + branId + "&stu_id=" + stuId;

		super.onCreate(savedInstanceState);
	}
}
