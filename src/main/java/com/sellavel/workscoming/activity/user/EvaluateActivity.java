/*
 * Shows evaluations in two tabs, each backed by a separate EvaluateFragment created with argument
 * 0 or 1. initView builds the pages, attaches an adapter over them, links the tab layout and then
 * styles the tabs, in the same sequence as CollectionActivity.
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
import com.sellavel.workscoming.fragment.user.EvaluateFragment;
import com.sellavel.workscoming.view.NoScrollViewPager;
import com.sellavel.workscoming.view.tablayout.LTabLayout;

public class EvaluateActivity extends BaseActivity {

    /**
     * Page list in tab order; its length sets the tab count and its entries supply the titles.
     */
    private BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_evaluate_toolbar);
        setSupportActionBar(toolbar);
        initView();
    }

    private void initView() {
        LTabLayout tabLayout = (LTabLayout) findViewById(R.id.activity_evaluate_ltablayout);
        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.activity_evaluate_viewpager);
        fragments = new BaseFragment[]{
                EvaluateFragment.newInstance(0), EvaluateFragment.newInstance(1)
        };
        // Pager flags are set before the adapter is attached.
        viewPager.setShowScroll(true);
        viewPager.setNoScroll(false);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // The builder settings and the white background are applied by the requestUpdate call at
        // the end.
        tabLayout.getBuilder().setTabIndicatorcColor(ContextCompat.getColor(this, R.color.colorPrimary)).setTabIndicatorRightPaddingDP(5).setTabIndicatorLeftPaddingDP(5)
                .setMode(0).setTabGravity(0).setStyle(1)
                .setTabTextColor(ContextCompat.getColor(this, R.color.colorPrimary), 0xff323232).setTabTextSizeSP(16);
        tabLayout.setBackgroundColor(0xffffffff);
        tabLayout.requestUpdate();
    }

    /**
     * Serves the two prebuilt fragments by position, with titles taken from BaseFragment.getTitle.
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
