/*
 * Shows the withdrawal screen as two tabs, AliPayWithdrawalFragment and BankWithdrawalFragment,
 * switched by a ViewPager. Both fragments are created once in initView and held in an array that
 * the pager adapter reads by position. The tab titles come from each fragment's getTitle.
 */
package com.sellavel.workscoming.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.fragment.other.AliPayWithdrawalFragment;
import com.sellavel.workscoming.fragment.other.BankWithdrawalFragment;
import com.sellavel.workscoming.fragment.other.BaseFragment;

/**
 * 提现
 */
public class WithdrawalActivity extends BaseActivity {
    private ViewPager viewPager;
    private BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_withdrawal_toolbar);
        setSupportActionBar(toolbar);
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_withdrawal_viewpager);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_withdrawal_tablayout);
        // Array order is tab order: index 0 is the AliPay page and index 1 the bank page. getCount
        // follows the array length.
        fragments = new BaseFragment[2];
        fragments[0] = AliPayWithdrawalFragment.newInstance();
        fragments[1] = BankWithdrawalFragment.newInstance();
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // Passing false stops the tabs from being rebuilt automatically when the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, false);
    }

    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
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
