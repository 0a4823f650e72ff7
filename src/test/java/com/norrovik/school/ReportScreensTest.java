/*
 * Robolectric tests of the report screens against a fresh SchoolServer that is started before each
 * test and stopped after it. Each screen is opened with the extras a student's main screen sends.
 * awaitRows then waits until the table tagged "TBL" has the expected child count, header row
 * included. The tests cover plain reports and their cached responses, the date-driven evaluation
 * screen on a tablet-width configuration, and the month spinner. They also cover the offline,
 * unreachable and retry paths.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrovik.school.ACTIVITIES.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.SchoolServer;
import u6.R;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    private SchoolServer server;

    @Before
    public void start() throws Exception {
        server = SchoolServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opened with a student's ids as the student's main screen sends them. */
    static <T extends Activity> T open(Class<T> screen, long stuId, byte branId, char gender) {
        // The extras must keep these types (long, byte, char), because the screens read them back
        // with the matching typed getters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("stu_id", stuId).putExtra("bran_id", branId).putExtra("gender", gender);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // loading has begun by the time it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The report's table once it is on screen with the given number of rows, header included. */
    static TableLayout awaitRows(Activity screen, int rows) throws InterruptedException {
        View content = screen.findViewById(R.id.content);
        return AppTestSupport.await(() -> {
            // The table is looked up anew on every poll because the screen adds it only after its
            // data arrives. The lambda answers null until content is shown, the table exists and
            // its child count matches.
            TableLayout table = (TableLayout) content.findViewWithTag("TBL");
            return content.isShown() && table != null && table.getChildCount() == rows ? table : null;
        });
    }

    @Test
    public void eachPlainReportShowsTheStudentsServedRowsAndCachesThem() throws Exception {
        // screens, pages and rows are parallel arrays: entry i pairs a screen with its endpoint
        // name and its number of data rows.
        Class<?>[] screens = {AC_SYS_ABS_BOOK.class, AC_SYS_ACCOUNT_BOOK.class, AC_SYS_GRADE_SEM.class,
                AC_SYS_LESSON_TABLE.class, AC_SYS_TEST_TABLE.class, AC_SYS_VIOLATIONS.class, AC_SYS_HOMEWORK.class};
        String[] pages = {"abs_book", "account_book", "grade_sem", "lesson_table", "test_table", "violations", "homework"};
        int[] rows = {2, 2, 2, 2, 2, 1, 1};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i].asSubclass(Activity.class), 1001L, (byte) 1, 'M');
            // One more for the header: violations has 1 data row, so it waits for 2 children.
            awaitRows(screen, rows[i] + 1);
            // The response is cached under its page and query string. It contains the student's
            // name because the server's report title ends with " - " and the name.
            String cached = PreferenceManager.getDefaultSharedPreferences(screen)
                    .getString(pages[i] + ".php?bran_id=1&stu_id=1001", "");
            // pages[i] is the failure message, so a failing run names the screen.
            assertTrue(pages[i], cached.contains("أحمد علي"));
        }
        // Student 2001 in branch 2 has one absence row, so the table shows header plus one row and
        // the title takes its female form for gender 'F'.
        AppCompatActivity girl = open(AC_SYS_ABS_BOOK.class, 2001L, (byte) 2, 'F');
        awaitRows(girl, 2);
        assertEquals("سجل غياب الطالبة", girl.getSupportActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void evaluationOnTabletReloadsForThePickedDate() throws Exception {
        AC_SYS_EVALUATION screen = open(AC_SYS_EVALUATION.class, 1001L, (byte) 1, 'M');
        assertTrue(((TextView) screen.findViewById(R.id.dateText)).getText().toString().startsWith("التاريخ"));
        screen.findViewById(R.id.datePickerButton).performClick();
        // Idling the main looper lets the DialogFragment shown by the click commit, so the
        // fragment manager can find it by tag.
        shadowOf(screen.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        ((DatePickerDialog.OnDateSetListener) picker).onDateSet(dialog.getDatePicker(), 2026, 8, 14);
        assertEquals("2026-9-14", screen.date);
        // The server keeps only rows whose leading key cells equal the requested date, so 3
        // children means header plus the two rows for that day.
        TableLayout table = awaitRows(screen, 3);
        assertEquals("ممتاز", ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(1)).getText());
    }

    @Test
    public void monthlyGradesReloadWhenTheMonthChanges() throws Exception {
        AC_SYS_GRADE_MONTH_COMBO screen = open(AC_SYS_GRADE_MONTH_COMBO.class, 1001L, (byte) 1, 'M');
        // The first month gives two data rows. Selecting spinner index 1 reloads for another
        // month, which has one row and so gives 2 children.
        awaitRows(screen, 3);
        ((Spinner) screen.findViewById(R.id.monthSpinner)).setSelection(1);
        TableLayout table = awaitRows(screen, 2);
        assertEquals("19", ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(1)).getText());
    }

    @Test
    public void offlineShowsCacheAndAnUnreachableServerShowsEmptyViewOrSnackbar() throws Exception {
        // The server is stopped and the active network set to null, so the screen can only show
        // what the cache holds.
        server.stop();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the connection can be restored at 205.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // The planted cache uses the response shape the screen reads and the key it writes, so one
        // row plus header gives 2 children.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("violations.php?bran_id=1&stu_id=1001", "{\"columns\":[\"a\"],\"rows\":[[\"x\"]]}").commit();
        awaitRows(open(AC_SYS_VIOLATIONS.class, 1001L, (byte) 1, 'M'), 2);

        shadowOf(manager).setActiveNetworkInfo(online);
        // Online but with the server stopped, the homework screen has no data and shows its empty
        // view.
        Activity screen = open(AC_SYS_HOMEWORK.class, 1001L, (byte) 1, 'M');
        View emptyView = screen.findViewById(R.id.emptyView);
        AppTestSupport.await(() -> emptyView.isShown() ? emptyView : null);
        // The server is restarted into the field; clicking the empty view then reloads, and
        // homework's single row gives 2 children.
        server = SchoolServer.start();
        emptyView.performClick();
        awaitRows(screen, 2);

        server.stop();
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener and calls onRefresh as a swipe would. setRefreshing(true) puts the
        // view in the state that a swipe leaves it in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The snackbar's message view is found by Material's snackbar_text id under the window's
        // decor view.
        TextView snackbar = AppTestSupport.await(() -> screen.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text));
        assertEquals("لا يمكن الاتصال بالسيرفر", snackbar.getText().toString());
        // After the failed refresh the earlier table must stay on screen.
        assertTrue(screen.findViewById(R.id.content).isShown());
    }
}
