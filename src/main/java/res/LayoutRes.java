/*
 * Constant aliases for four layout ids of the generated u6.R, so the report and student screens
 * need no u6.R import.
 */
package res;

import u6.R;

/** The app's layouts under the names that the report and student screens use; the values are u6.R's. */
public final class LayoutRes {
    public static final int activityReport = R.layout.activity_report;
    public static final int activityReportTablet = R.layout.activity_report_tablet;
    public static final int activityGradeMonth = R.layout.activity_grade_month;
    public static final int activityStudentMain = R.layout.activity_student_main;
}
