/*
 * Robolectric test of the student main screen opened with the extras a student list sends. While
 * the server runs, it waits for the served general evaluation and checks its text and colour. It
 * then checks the labels and image that come from the extras, and that each button starts its
 * screen with the student's ids. A second screen opened after the server has stopped must show the
 * evaluation placeholder.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovik.school.ACTIVITIES.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;
import u6.R;

@RunWith(RobolectricTestRunner.class)
public class StudentMainTest {

    /** Opened with a student's extras as a student list sends them. */
    private static AC_ST_MAIN open() {
        // gender is a char, stu_id a long, and bran_id and class_id are bytes; the screen and the
        // screens it opens read them back with those types. The empty img_url leaves the gender
        // placeholder image in place.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AC_ST_MAIN.class)
                .putExtra("stu_name", "سارة محمد").putExtra("bran_dep", "فرع التسعين / القسم الابتدائي")
                .putExtra("class_div", "الصف الثالث / أ").putExtra("gender", 'F').putExtra("img_url", "")
                .putExtra("stu_id", 2001L).putExtra("bran_id", (byte) 2).putExtra("class_id", (byte) 3);
        return Robolectric.buildActivity(AC_ST_MAIN.class, intent).setup().get();
    }

    private static String text(AC_ST_MAIN screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudentWithServedEvaluationAndOpensEachScreenWithItsIds() throws Exception {
        // The server is needed only for the evaluation request; the later checks use the extras,
        // so the server stops first.
        SchoolServer server = SchoolServer.start();
        AC_ST_MAIN screen;
        try {
            screen = open();
            TextView evaluation = screen.findViewById(R.id.evaluationText);
            AppTestSupport.await(() -> evaluation.isShown() ? evaluation : null);
            assertEquals("ممتاز", evaluation.getText().toString());
            // Student 2-2001 has one absence, and the server's rule gives a count of at most 1
            // this text and this green.
            assertEquals(Color.parseColor("#2E7D32"), evaluation.getCurrentTextColor());
        } finally {
            server.stop();
        }
        assertEquals("فرع التسعين / القسم الابتدائي", text(screen, R.id.branchDepartment));
        assertEquals("رسائل الطالبة", text(screen, R.id.chatLabel));
        assertEquals("ملف الطالبة", text(screen, R.id.studentHeaderLabel));
        // getCreatedFromResId shows the image came from the female placeholder drawable.
        assertEquals(R.drawable.student_female,
                shadowOf(((ImageView) screen.findViewById(R.id.studentImage)).getDrawable()).getCreatedFromResId());

        // buttons and screens are parallel arrays; both evaluation buttons open AC_SYS_EVALUATION.
        int[] buttons = {R.id.chatButton, R.id.evaluationButton, R.id.evaluationSummaryButton, R.id.gradeMonthButton,
                R.id.gradeSemButton, R.id.accountBookButton, R.id.absBookButton, R.id.lessonTableButton,
                R.id.testTableButton, R.id.violationsButton, R.id.homeworkButton};
        Class<?>[] screens = {AC_CHAT.class, AC_SYS_EVALUATION.class, AC_SYS_EVALUATION.class, AC_SYS_GRADE_MONTH_COMBO.class,
                AC_SYS_GRADE_SEM.class, AC_SYS_ACCOUNT_BOOK.class, AC_SYS_ABS_BOOK.class, AC_SYS_LESSON_TABLE.class,
                AC_SYS_TEST_TABLE.class, AC_SYS_VIOLATIONS.class, AC_SYS_HOMEWORK.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes and returns the oldest started intent, so each
            // click's intent is checked before the next click.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(2001L, opened.getLongExtra("stu_id", 0));
            // getByteExtra's byte widens for the comparison with the int literal.
            assertEquals(2, opened.getByteExtra("bran_id", (byte) 0));
            assertEquals(3, opened.getByteExtra("class_id", (byte) 0));
        }

        // A fresh screen after the server stopped: its evaluation request cannot be answered, so
        // it shows " -- " with its spaces.
        TextView unreachable = open().findViewById(R.id.evaluationText);
        AppTestSupport.await(() -> unreachable.isShown() ? unreachable : null);
        assertEquals(" -- ", unreachable.getText().toString());
    }
}
