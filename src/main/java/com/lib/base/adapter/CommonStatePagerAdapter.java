/*
 * Adapts a list of fragments in state-saving form: pages that go off-screen are destroyed with
 * their state saved, and only the current page is kept resumed. Count and items come from data,
 * with a blank Fragment for a missing index and an empty title when titles are absent or too
 * short. POSITION_NONE forces all pages to be rebuilt on notifyDataSetChanged, so swapping the
 * public lists and then notifying refreshes the pager.
 */
package com.lib.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CommonStatePagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> data;
    public List<String> titles;

    public CommonStatePagerAdapter(FragmentManager fm, List<Fragment> data) {
        this(fm, data, null);
    }

    public CommonStatePagerAdapter(FragmentManager fm, List<Fragment> data, List<String> titles) {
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
