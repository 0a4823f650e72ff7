/*
 * Exercises the list adapters on a real main screen. Each adapter is bound inside a RecyclerView
 * that is laid out by hand so its rows exist; the tests then read the bound views, perform taps,
 * and check the listener calls or the started intents. The news and program tests go on to open
 * the started screen, while the tab test drives a pager adapter instead.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import a7.NewsItem;

import app.school.ui.*;

import com.bumptech.glide.Glide;
import com.norrovik.school.ACTIVITIES.AC_BRAN_MAIN;
import com.norrovik.school.ACTIVITIES.AC_NEWS_DETAIL;
import com.norrovik.school.ACTIVITIES.AC_SCHOOL_PROGRAM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;
import u6.R;
import utils.DisplayUtils;
import utils.ThemeManager;
import z6.ListingItem;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own freshly set-up
     * screen.
     */
    private final AC_BRAN_MAIN screen = Robolectric.buildActivity(AC_BRAN_MAIN.class).setup().get();

    /** The adapter's list laid out on one of the app's screens; answers the row at a position. */
    private View row(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        // Putting the list in the screen gives it a window. The exact 1080 by 4000 measure and
        // layout then bind enough rows for findViewHolderForAdapterPosition to find them; a
        // position that was not laid out would give null.
        screen.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listingRowsHideEmptyPartsAndHandClicksToTheListener() {
        // The first item has type 'M' and all its texts; the second has type 'F' with an empty
        // subtitle and detail.
        List<ListingItem> items = Arrays.asList(new ListingItem("الإعلان", "اليوم", "تفاصيل", "", 'M'),
                new ListingItem("مرفق", "", "", "", 'F'));
        ListingAdapter adapter = new ListingAdapter(Glide.with(screen), items, screen);
        List<String> heard = new ArrayList<>();
        adapter.setListener(new c7.ItemListener() {
            public void onClick(View v, int position) { heard.add("click " + position); }
            public void onLongClick(View v, int position) { heard.add("long " + position); }
        });
        View first = row(adapter, 0);
        assertEquals("تفاصيل", text(first, R.id.tv_list_detail));
        // Type 'M' shows the ic_image resource, while the 'F' row below shows the attachment icon.
        assertEquals(R.drawable.ic_image, shadowOf(((ImageView) first.findViewById(R.id.img_list_item)).getDrawable()).getCreatedFromResId());
        View second = row(adapter, 1);
        // Empty strings hide their views entirely rather than showing blank text.
        assertEquals(View.GONE, second.findViewById(R.id.tv_list_subtitle).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_list_detail).getVisibility());
        assertEquals(R.drawable.ic_attachment, shadowOf(((ImageView) second.findViewById(R.id.img_list_item)).getDrawable()).getCreatedFromResId());
        // Clicks reach the listener with the adapter position, in the order they are performed.
        second.performClick();
        first.performLongClick();
        assertEquals(Arrays.asList("click 1", "long 0"), heard);
    }

    @Test
    public void newsCardsAreSizedFromTheScreenAndOpenTheServedItem() throws Exception {
        NewsAdapter adapter = new NewsAdapter(Glide.with(screen), Arrays.asList(new NewsItem(5, "حفل التفوق", "")), (byte) 1, screen);
        View card = row(adapter, 0);
        // The expected card width is the screen's shorter side less 40 dp, and the height is 65%
        // of that width, truncated. With a 1080 px side and 40 dp = 105 px, the width is 975 and
        // the height is (int) 633.75 = 633.
        int width = Math.min(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()) - DisplayUtils.dpToPx(screen, 40);
        assertEquals(width, card.findViewById(R.id.card_img).getLayoutParams().width);
        assertEquals((int) (width * 0.65), card.findViewById(R.id.card_img).getLayoutParams().height);
        card.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The card passes the news item's number, 5, as n_id.
        assertEquals(5, opened.getIntExtra("n_id", 0));
        // The server is started only for the detail screen, which loads the item by that number.
        SchoolServer server = SchoolServer.start();
        try {
            Activity detail = Robolectric.buildActivity(AC_NEWS_DETAIL.class, opened).setup().get();
            View content = detail.findViewById(R.id.content);
            // Waits until the loaded content view is shown; its second child holds the served
            // text.
            AppTestSupport.await(() -> content.isShown() ? content : null);
            assertEquals("أقامت المدرسة حفل تكريم المتفوقين في الفصل الأول.",
                    ((TextView) ((ViewGroup) content).getChildAt(1)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void programRowsShowTheHeaderThenProgramsAndATapOpensTheProgram() {
        // An item with an empty title and image 0 is shown as the header row; the second item is a
        // real program.
        List<ProgramItem> items = Arrays.asList(new ProgramItem("", 0), new ProgramItem("برنامج القراءة", R.drawable.branch));
        ProgramAdapter adapter = new ProgramAdapter(Glide.with(screen), items, screen);
        View header = row(adapter, 0);
        assertEquals(screen.getString(R.string.lbl_click_to_open), text(header, R.id.tv_list_subtitle));
        // The header row hides the divider and shows the click-to-open label.
        assertEquals(View.GONE, header.findViewById(R.id.view_program_divider).getVisibility());
        View program = row(adapter, 1);
        assertEquals("برنامج القراءة", text(program, R.id.tv_program_title));
        // The tap target is the inner layout, not the whole row. The started intent opens the
        // program screen with the item's title in both the toolbar and the title view.
        program.findViewById(R.id.layout_program).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        AC_SCHOOL_PROGRAM shown = Robolectric.buildActivity(AC_SCHOOL_PROGRAM.class, opened).setup().get();
        assertEquals("برنامج القراءة", shown.getSupportActionBar().getTitle());
        assertEquals("برنامج القراءة", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tabViewsShowTitleAndIconInTheThemeTint() {
        TabPagerAdapter adapter = new TabPagerAdapter(screen.getSupportFragmentManager());
        adapter.addFragment(new Fragment(), "الأخبار", R.drawable.ic_image);
        adapter.addFragment(new Fragment(), "المرفقات", R.drawable.ic_attachment);
        ViewPager pager = new ViewPager(screen);
        // A pager whose adapter hosts fragments needs a view id, because the fragment manager adds
        // the pages into it.
        pager.setId(View.generateViewId());
        screen.setContentView(pager);
        pager.setAdapter(adapter);
        assertEquals("المرفقات", pager.getAdapter().getPageTitle(1));
        // getTabView builds a standalone tab view for the position; its text colour is the shared
        // ThemeManager tintColor.
        View tab = adapter.getTabView(1, screen);
        TextView title = tab.findViewById(R.id.tabTitle);
        assertEquals("المرفقات", title.getText().toString());
        assertEquals(ThemeManager.getInstance(screen).tintColor, title.getCurrentTextColor());
        assertEquals(R.drawable.ic_attachment, shadowOf(((ImageView) tab.findViewById(R.id.tabIcon)).getDrawable()).getCreatedFromResId());
    }
}
