package com.sellavel.workscoming.activity.other;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.login.ForgetFragment;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.fragment.other.UpdateLoginPasswordFragment;
import com.sellavel.workscoming.view.NoScrollViewPager;

/**
 * Hosts two tabs over one pager: UpdateLoginPasswordFragment first, ForgetFragment second.
 */
public class UpdateLoginPasswordActivity extends BaseActivity implements ForgetFragment.OnForgetFragmentInteractionListener {

    private BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_login_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_update_login_password_toolbar);
        setSupportActionBar(toolbar);

        initView();
    }

    private void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_update_login_password_tablayout);
        NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.activity_update_login_password_viewpager);

        // Linked before the adapter is set; the tabs are filled from the adapter's page titles
        // once it is attached.
        tabLayout.setupWithViewPager(viewPager, true);

        // Array order sets tab order; getItem hands back these same instances.
        fragments = new BaseFragment[2];
        fragments[0] = UpdateLoginPasswordFragment.newInstance();
        fragments[1] = ForgetFragment.newInstance();

        viewPager.setAdapter(new ThisPagerAdapter(getSupportFragmentManager()));
        viewPager.setShowScroll(true);
    }

    @Override
    public void onGetForgetAuthCode(String tel) {

    }

    @Override
    public void onForget(String tel, String code, String pwd) {

    }

    /**
     * Page count and titles come straight from the fragments array, so it must be built before the
     * adapter is set.
     */
    private class ThisPagerAdapter extends FragmentPagerAdapter {

        public ThisPagerAdapter(FragmentManager fm) {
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
