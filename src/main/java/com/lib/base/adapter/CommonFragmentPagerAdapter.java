/*
 * Adapts a list of fragments for a ViewPager, keeping visited pages in the FragmentManager and
 * resuming only the current one. The count comes from data. An out-of-range index yields a blank
 * Fragment, and missing titles yield an empty string. POSITION_NONE makes every page be recreated
 * on notifyDataSetChanged, so the public lists can be replaced and then refreshed.
 */
package com.lib.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * describe：FragmentPagerAdapter
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> data;
    public List<String> titles;

    /**
     * Without titles, every page title is an empty string.
     */
    public CommonFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> data) {
        this(fm, data, null);
    }

    public CommonFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> data, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.data = data;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (data != null && data.size() > position) {
            return data.get(position);
        }
        return new Fragment();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        }
        return "";
    }
}
