/*
 * Checks that the content screen fills each view from its own intent extra, renders the content
 * extra as HTML and queues a refresh named after content_code. It also checks that every part
 * whose extra is missing is hidden.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.norrovik.school.ACTIVITIES.AC_CONTENT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u6.R;

@RunWith(RobolectricTestRunner.class)
public class ContentScreenTest {

    @Test
    public void showsEachPartFromItsExtraAndHidesTheRest() throws Exception {
        WorkManager workManager = AppTestSupport.startApp();
        // Every extra is set here, so every part should be shown.
        Intent full = new Intent(RuntimeEnvironment.getApplication(), AC_CONTENT.class)
                .putExtra("content_code", "about").putExtra("ac_title", "عن المدرسة")
                .putExtra("img", R.drawable.branch).putExtra("title", "رؤيتنا").putExtra("content", "<p>نص <b>الصفحة</b></p>");
        AC_CONTENT page = Robolectric.buildActivity(AC_CONTENT.class, full).setup().get();
        assertEquals("عن المدرسة", page.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_image).getVisibility());
        assertEquals("رؤيتنا", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The HTML tags are dropped, and the trailing whitespace that the rendering leaves is
        // trimmed before comparing.
        assertEquals("نص الصفحة", ((TextView) page.findViewById(R.id.tv_content)).getText().toString().trim());
        // The unique work's name is the fixed prefix plus the content_code extra.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("APP_CONTENT_WORKER_about").get().size());

        // Only content_code is given, so the image, both titles and the content all stay GONE.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), AC_CONTENT.class).putExtra("content_code", "about");
        AC_CONTENT empty = Robolectric.buildActivity(AC_CONTENT.class, bare).setup().get();
        for (int id : new int[]{R.id.layout_image, R.id.tv_image_title, R.id.tv_image_subtitle, R.id.tv_title, R.id.tv_content}) {
            assertEquals(View.GONE, empty.findViewById(id).getVisibility());
        }
    }
}
