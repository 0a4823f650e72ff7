/*
 * Shows a monthly grade report with a semester spinner and a month spinner. onCreate builds an
 * initial URL and cache key for semester 1, month 1 and the intent's stu_id and bran_id, then
 * calls the base onCreate. It then fills both spinners and attaches one shared listener. Each
 * selection updates the semester or month id, rebuilds the URL and cache key, and calls loadData.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import res.ArrayRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AC_SYS_GRADE_MONTH_COMBO extends BaseReportActivity
{

    private AppCompatSpinner semesterSpinner, monthSpinner;

    private byte branId = 0, semId = 1, monthId = 1;
    private Long stuId;

    private void initSpinners() {
        semesterSpinner = findViewById(IdRes.semesterSpinner);
        monthSpinner = findViewById(IdRes.monthSpinner);
    }

    private void setupSpinnerListeners() {
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinners are told apart by id, and any spinner other than the semester one
                // updates the month. Ids are 1-based: position 0 gives 1, and the third month
                // entry, at position 2, gives 3.
                if (parent.getId() == IdRes.semesterSpinner)
                    semId = (byte) (position + 1);
                else
                    monthId = (byte) (position + 1);

                url = getString(StringRes.serverUrl) + "json/grade_month.php?bran_id=" + branId + "&stu_id=" + stuId + "&sem_id=" + semId + "&month_id=" + monthId;
                cacheKey = "grade_month.php?bran_id=" + branId + "&stu_id=" + stuId + "&sem_id=" + semId + "&month_id=" + monthId;
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        };

        semesterSpinner.setOnItemSelectedListener(spinnerListener);
        monthSpinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityGradeMonth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        screenTitle = "التحصيل الشهري";
        requestName = "GET_GRADE_SEM";

        stuId = getIntent().getLongExtra("stu_id", 0);
        branId = getIntent().getByteExtra("bran_id", (byte) 0);
        url = getString(StringRes.serverUrl) + "json/grade_month.php?bran_id=" + branId + "&stu_id=" + stuId + "&sem_id=" + semId + "&month_id=" + monthId;
        cacheKey = "grade_month.php?bran_id=" + branId + "&stu_id=" + stuId + "&sem_id=" + semId + "&month_id=" + monthId;

        // The URL and cache key are assigned before super.onCreate, so they already hold the
        // semester 1, month 1 values while it runs.
        super.onCreate(savedInstanceState);

        String[] semesterNames = {"الفصل الأول", "الفصل الثاني"};
        ArrayAdapter<String> semesterAdapter = new ArrayAdapter<String>(this, 
            android.R.layout.simple_spinner_item, semesterNames);
        semesterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Month names come from a resource array, so its order decides which monthId each position
        // sends.
        String[] monthNames = getResources().getStringArray(ArrayRes.months);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, monthNames);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        initSpinners();
        semesterSpinner.setAdapter(semesterAdapter);
        monthSpinner.setAdapter(monthAdapter);
        setupSpinnerListeners();
    }

}
