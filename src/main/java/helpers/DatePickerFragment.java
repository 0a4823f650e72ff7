/*
 * Opens a date dialog set to today. When a date is picked, it writes the date into the hosting
 * AC_SYS_EVALUATION and calls that screen's refreshData.
 */
package helpers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.norrovik.school.ACTIVITIES.AC_SYS_EVALUATION;

import java.util.Calendar;

/**
 * The evaluation screen's tablet date picker: a picked date becomes the screen's date, in the
 * screen's own year-month-day form, and the report reloads for it.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The cast throws ClassCastException unless the dialog is shown over AC_SYS_EVALUATION.
        AC_SYS_EVALUATION screen = (AC_SYS_EVALUATION) requireActivity();
        // Calendar months count from 0, hence +1. Numbers are not zero-padded, so month 2 and day
        // 5 become -3-5 after the year.
        screen.date = year + "-" + (month + 1) + "-" + day;
        screen.refreshData();
    }
}
