/*
 * Supplies fragments to a ViewPager in the order they were added, with optional titles, and builds
 * custom tab views that show a title and a count badge. Titles line up with fragments by index
 * only when every fragment is added through addFragmentWithTitle. destroyItem is empty, so the
 * detach that FragmentPagerAdapter normally performs when a page leaves the window never runs.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns null for zero or negative counts, so the badge gets no count text. For example, 7
     * gives "7", 99 gives "99" and 150 gives "99+".
     */
    private static String formatBadgeCount(int count) {
        if (count <= 0)
            return null;

        if (count < 100)
            return Integer.toString(count);

        return "99+";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, every page reports an empty title; once any title exists, the position
        // must be within the titles list.
        return titles.size() > 0 ? titles.get(position) : "";
    }

    /**
     * Both titles and badgeCount must have an entry at this position.
     */
    public View createTabView(Context context, int position, List<Integer> badgeCount) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null);
        ((TextView) view.findViewById(R.id.textview)).setText(titles.get(position));

        BadgeView bv = new BadgeView(context);
        bv.setTargetView(view.findViewById(R.id.badgeview_target));

        // Counts of two or more digits, such as 12 or 150, get extra horizontal padding, while a
        // count of 5 keeps the default padding.
        if (badgeCount.get(position) > 9) {
            bv.setPadding(6, 2, 6, 2);
        }

        bv.setBadgeMargin(0, 5, 0, 0);
        bv.setTextSize(10);
        bv.setText(formatBadgeCount(badgeCount.get(position)));
        return view;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
