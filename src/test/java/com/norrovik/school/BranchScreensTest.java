/*
 * Checks the branch screens. Tapping a branch on the main screen starts the detail screen with
 * that branch's view id. The detail then shows stored or bundled text, shows a map button only
 * when some app can open the map, and queues a content refresh. Each test begins with
 * AppTestSupport.startApp.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.norrovik.school.ACTIVITIES.AC_BRAN_DETAIL;
import com.norrovik.school.ACTIVITIES.AC_BRAN_MAIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u6.R;

@RunWith(RobolectricTestRunner.class)
public class BranchScreensTest {

    /**
     * Builds a fresh main screen on every call and returns the intent its click started, or null
     * if it started none.
     */
    private Intent tapBranch(int branchViewId) {
        AC_BRAN_MAIN main = Robolectric.buildActivity(AC_BRAN_MAIN.class).setup().get();
        main.findViewById(branchViewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void branchTapOpensDetailWithCachedTextAndQueuesRefresh() throws Exception {
        WorkManager workManager = AppTestSupport.startApp();
        // commit() writes synchronously, so the detail screen reads the cached value when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("bran1_detail", "<b>cached text</b>").commit();

        Intent intent = tapBranch(R.id.branch1);
        assertEquals(AC_BRAN_DETAIL.class.getName(), intent.getComponent().getClassName());
        // The extra carries the clicked view's id; 0 is the fallback if the extra is absent.
        assertEquals(R.id.branch1, intent.getIntExtra("id", 0));

        AC_BRAN_DETAIL detail = Robolectric.buildActivity(AC_BRAN_DETAIL.class, intent).setup().get();
        assertEquals("المركز الرئيسي", detail.getSupportActionBar().getTitle());
        // The stored value is HTML, so the text shown is that value with its tags stripped.
        assertEquals("cached text", ((TextView) detail.findViewById(R.id.tv_branch_detail)).getText().toString());
        // No app is registered for the map intent in this test, so the button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_map).getVisibility());

        // Opening the detail queues exactly one unique work, named after the branch's preference
        // key.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("APP_CONTENT_WORKER_bran1_detail").get().size());
    }

    @Test
    public void secondBranchShowsBundledTextAndItsOwnMap() throws Exception {
        AppTestSupport.startApp();
        // Registers an activity for a view intent aimed at the maps package, which is what makes
        // the detail's map button visible.
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW).setPackage("com.google.android.apps.maps");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mapsIntent, maps);

        for (int branch : new int[]{R.id.branch1, R.id.branch2}) {
            // Each branch is tapped on a new main screen and opens its own detail screen.
            AC_BRAN_DETAIL detail = Robolectric.buildActivity(AC_BRAN_DETAIL.class, tapBranch(branch)).setup().get();
            View mapButton = detail.findViewById(R.id.btn_map);
            assertEquals(View.VISIBLE, mapButton.getVisibility());
            mapButton.performClick();
            String map = shadowOf(detail).getNextStartedActivity().getDataString();
            assertEquals(branch == R.id.branch1 ? "https://maps.example/location1" : "https://maps.example/location2", map);
            // Nothing is cached in this test, so the second branch falls back to its bundled
            // default text.
            if (branch == R.id.branch2) {
                String text = ((TextView) detail.findViewById(R.id.tv_branch_detail)).getText().toString();
                assertTrue(text, text.startsWith("فرع التسعين"));
            }
        }
    }
}
