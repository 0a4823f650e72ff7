/*
 * Backs a ViewPager with fragments, plus per-tab titles and icons held in three parallel lists
 * that addFragment keeps index-aligned. getTabView builds a custom tab view from the title and
 * icon at a position, tinted with the theme's tint color.
 */
package app.school.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import u6.R;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List fragments = new ArrayList<>();
    private final List titles = new ArrayList<>();
    private final List icons = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        // With this behavior only the visible page's fragment is resumed; the others stay at most
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title, Integer icon) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(icon);
    }

    /**
     * Only the fragment at an existing index is replaced; its title and icon stay, and an index
     * past the end makes ArrayList.set throw.
     */
    public void setFragment(Fragment fragment, int index) {
        fragments.set(index, fragment);
    }

    public View getTabView(int position, Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.tabitem, null);
        TextView tv = v.findViewById(R.id.tabTitle);
        tv.setTextColor(ThemeManager.getInstance(context.getApplicationContext()).tintColor);
        tv.setText((CharSequence) titles.get(position));
        ImageView img = v.findViewById(R.id.tabIcon);
        // SRC_IN tints the icon's opaque pixels with the tint color while keeping its shape.
        img.setColorFilter(ThemeManager.getInstance(context.getApplicationContext()).tintColor, PorterDuff.Mode.SRC_IN);
        img.setImageResource((Integer) icons.get(position));
        return v;
    }
}
