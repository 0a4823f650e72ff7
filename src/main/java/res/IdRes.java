package res;

import u6.R;

/** The app's view ids under the names that the report and student screens use; the values are u6.R's. */
public final class IdRes {
    public static final int datePickerButton = R.id.datePickerButton;
    public static final int dateText = R.id.dateText;
    public static final int semesterSpinner = R.id.semesterSpinner;
    public static final int monthSpinner = R.id.monthSpinner;
}
