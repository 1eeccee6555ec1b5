/*
 * Shows the user's collections in three swipeable tabs, holding the order, skill and job fragments
 * in that order. initView builds the fragment array first and attaches an adapter that serves
 * those instances. It then links the tab layout to the pager, styles the tabs, and applies the
 * style with requestUpdate.
 */
package com.sellavel.workscoming.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.fragment.user.CollectionJobFragment;
import com.sellavel.workscoming.fragment.user.CollectionOrderFragment;
import com.sellavel.workscoming.fragment.user.CollectionSkillsFragment;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.tablayout.LTabLayout;

/**
 * 收藏
 */

public class CollectionActivity extends BaseActivity {

    /**
     * Page list in tab order; the adapter reads it by position, so its length fixes the tab count.
     */
    private BaseFragment[] fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_collection_toolbar);
        setSupportActionBar(toolbar);
        initView();
    }

    private void initView() {
        LTabLayout tabLayout = (LTabLayout) findViewById(R.id.activity_collection_ltablayout);
        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.activity_collection_viewpager);

        fragments = new BaseFragment[]{
                CollectionOrderFragment.newInstance(), CollectionSkillsFragment.newInstance(), CollectionJobFragment.newInstance()
        };
        // The pager's own scroll flags are set before the adapter is attached.
        viewPager.setShowScroll(true);
        viewPager.setNoScroll(false);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Indicator padding, mode, gravity and style go through the builder, and the tab text uses
        // the primary color and a fixed grey at 16sp.
        tabLayout.getBuilder().setTabIndicatorcColor(ContextCompat.getColor(this, R.color.colorPrimary)).setTabIndicatorRightPaddingDP(5).setTabIndicatorLeftPaddingDP(5)
                .setMode(0).setTabGravity(0).setStyle(1)
                .setTabTextColor(ContextCompat.getColor(this, R.color.colorPrimary), 0xff323232).setTabTextSizeSP(16);
        // A white background is set, and requestUpdate then applies the builder settings made
        // above.
        tabLayout.setBackgroundColor(0xffffffff);
        tabLayout.requestUpdate();
    }

    /**
     * Returns the fixed fragment instances by position; titles come from BaseFragment.getTitle.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments[position].getTitle();
        }
    }
}
