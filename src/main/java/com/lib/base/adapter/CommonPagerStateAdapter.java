/*
 * Adapts a list of fragments like the other adapters, but in state-saving form: pages that leave
 * the kept range are destroyed with their state saved. It uses the one-argument super constructor,
 * so the legacy user-visible-hint behavior applies instead of resuming only the current page. An
 * out-of-range index gives a blank Fragment and missing titles give an empty string. POSITION_NONE
 * rebuilds all pages on notifyDataSetChanged.
 */
package com.lib.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CommonPagerStateAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> data;
    public List<String> titles;

    public CommonPagerStateAdapter(FragmentManager fm, List<Fragment> data) {
        this(fm, data, null);
    }

    public CommonPagerStateAdapter(FragmentManager fm, List<Fragment> data, List<String> titles) {
        super(fm);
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
