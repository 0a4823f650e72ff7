/*
 * Shows a student's evaluation report for a date. onCreate builds the request URL and cache key
 * from the stu_id and bran_id extras and today's date, then calls the base onCreate. On tablet
 * layouts it also writes the date into dateText and wires up the date picker button. refreshData
 * rebuilds the URL and cache key from the public date field and calls loadData, so a new date must
 * be stored in date before refreshData is called.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import helpers.DatePickerFragment;

import java.util.Calendar;

import res.BoolRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AC_SYS_EVALUATION extends BaseReportActivity
{

	long stuId;
	public String date;
	private DialogFragment datePicker;
	/**
	 * Starts at 1 but is always overwritten from the bran_id extra in onCreate, where a missing
	 * extra gives 0.
	 */
	byte branId = 1;

    private void setupDatePicker() {
        findViewById(IdRes.datePickerButton).setOnClickListener(this::showDatePicker);
    }

    private void showDatePicker(View view) {
        // The picker fragment is created on the first tap and reused on later taps.
        if (datePicker == null) {
            datePicker = new DatePickerFragment();
        }
        datePicker.show(getSupportFragmentManager(),
                "datePicker");
    }

    public void refreshData() {
        url = getString(StringRes.serverUrl) + "json/stu_evaluation.php?bran_id=" + branId + "&stu_id=" + stuId + "&date=" + date;
        cacheKey = "stu_evaluation.php?bran_id=" + branId + "&stu_id=" + stuId + "&date=" + date;
        loadData();
    }

	@Override
	protected int getLayoutId() {

		boolean is_tab = getResources().getBoolean(BoolRes.isTablet);

		if (is_tab == true)
			return LayoutRes.activityReportTablet;
		else
			return LayoutRes.activityReport;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		screenTitle = "تقييم الطالب";
		requestName = "GET_STU_EVALUATION";

		stuId = getIntent().getLongExtra("stu_id", 0);
		branId = getIntent().getByteExtra("bran_id", (byte)0);
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the increment below turns it into the usual 1-based
		// month number. The date parts are joined without zero padding.
		int nMonth = c.get(Calendar.MONTH);
		int nDay = c.get(Calendar.DAY_OF_MONTH);

		if (nMonth == 12) {
			nYear += 1;
			nMonth = 1;
		}
		else
			nMonth++;

		date = nYear + "-" + nMonth + "-" + nDay;

		url = getString(StringRes.serverUrl) + "json/stu_evaluation.php?bran_id=" + branId + "&stu_id=" + stuId + "&date=" + date;	
		cacheKey = "stu_evaluation.php?bran_id=" + branId + "&stu_id=" + stuId + "&date=" + date;

		super.onCreate(savedInstanceState);

		boolean is_tab = getResources().getBoolean(BoolRes.isTablet);

		if (is_tab == true)
		{
			TextView tx = findViewById(IdRes.dateText);
			tx.setText(String.format("التاريخ : %d / %d / %d م ", nDay, nMonth, nYear));	
			setupDatePicker();	

		}
	}



	
}
