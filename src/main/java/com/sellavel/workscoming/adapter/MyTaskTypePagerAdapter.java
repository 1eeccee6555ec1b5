/*
 * Pages through a fixed list of fragments in a ViewPager, one fragment per index, with no page
 * titles.
 */
package com.sellavel.workscoming.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 任务类型图标页的分页适配器，每页一个碎片
 */
public class MyTaskTypePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MyTaskTypePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count is simply the size of the list passed in.
        return fragments.size();
    }
}
