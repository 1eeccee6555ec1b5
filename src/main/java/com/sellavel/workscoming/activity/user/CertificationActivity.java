/*
 * Hosts a two-page ViewPager, with identity upload on page 0 and certificate upload on page 1, and
 * opens on the page named by the ARC_TAB extra. The upload fragments call back through the two
 * listener interfaces. An ID card upload sets idCardType and records it as the activity result,
 * while onListScroll shows or hides the add-certificate button. Page changes show that button on
 * page 1 and hide it on page 0, and the button opens AddSkillCertificateActivity. A hint view is
 * shown by showSample and closed by its cancel button.
 */
package com.sellavel.workscoming.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.fragment.user.UploadCertificateFragment;
import com.sellavel.workscoming.fragment.user.UploadIDCardFragment;
import com.sellavel.workscoming.view.tablayout.LTabLayout;

public class CertificationActivity extends BaseActivity implements
        UploadIDCardFragment.OnIDCardUploadListener, UploadCertificateFragment.OnListScrollStateChangeListener {

    /**
     * Intent extra key read in onCreate to pick the opening page, normally TAB_IDCARD or
     * TAB_CERTIFICATE; a missing extra opens page 0.
     */
    public final static String ARC_TAB = "ARC_TAB";
    public static final int TAB_IDCARD = 0;
    public static final int TAB_CERTIFICATE = 1;

    /**
     * Result extra key carrying idCardType, written by result() each time RESULT_OK is set.
     */
    public static final String RESULT_IDCARD_TYPE = "RESULT_IDCARD_TYPE";

    private FloatingActionButton addCertificateBtn;


    /**
     * Pages in adapter order: index 0 is the ID card fragment and index 1 the certificate
     * fragment, which onResume casts by position.
     */
    private BaseFragment[] fragment;

    private View sampleView;

    private int thisTab = 0;
    private boolean idCardType = false;//false 还未提交身份信息，true 提交身份信息之后


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_certification_toolbar);
        setSupportActionBar(toolbar);
        thisTab = getIntent().getIntExtra(ARC_TAB, 0);
        initView();
    }


    private void initView() {
        LTabLayout tabLayout = (LTabLayout) findViewById(R.id.activity_certification_tablayout);
        addCertificateBtn = (FloatingActionButton) findViewById(R.id.activity_certification_fab);
        addCertificateBtn.setOnClickListener(this);
        // Tab styling is set on the builder and applied by requestUpdate; the tab bar is then
        // hidden, so pages change only by swiping or by setCurrentItem.
        tabLayout.getBuilder().setStyle(1).setMode(0)
                .setTabGravity(0).setTabIndicatorLeftPaddingDP(10).setTabIndicatorRightPaddingDP(10)
                .setTabIndicatorcColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tabLayout.requestUpdate();
        tabLayout.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_certification_viewpager);
        sampleView = findViewById(R.id.activity_certification_hint);
        findViewById(R.id.activity_certification_hint_cancel).setOnClickListener(this);

        fragment = new BaseFragment[]{
                UploadIDCardFragment.newInstance(),
                UploadCertificateFragment.newInstance()
        };
        // The adapter hands out the instances created just above rather than building new ones per
        // position.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Clamp thisTab into 0..fragment.length-1 so setCurrentItem and the FAB state agree. With
        // two pages, an extra of 5 becomes 1.
        if (thisTab < 0) {
            thisTab = 0;
        }
        if (thisTab > fragment.length - 1) {
            thisTab = fragment.length - 1;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 shows the FAB and any other page hides it, because true means hide in
                // onListScroll.
                onListScroll(position != 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The FAB state is set directly after selecting the page so it matches the opening tab:
        // ARC_TAB 1 shows the button, 0 hides it.
        viewPager.setCurrentItem(thisTab);
        onListScroll(thisTab != 1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Slot 1 holds the UploadCertificateFragment, which refreshes its list on each return.
        if (fragment != null && fragment.length > 1 && fragment[1] != null) {
            ((UploadCertificateFragment) fragment[1]).onRefresh();
        }
    }

    @Override
    public void onIDCardUpload() {
        // Set before the dialog, so both the immediate result() below and the one in the return
        // button report true.
        idCardType = true;
        LAlertDialog.getInstance(this, "提示", "身份证照片已经上传，是否返回上一页？", "返回", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int id) {
                // The result is refreshed before finish so the returned intent carries the upload
                // flag.
                result();
                finish();
                dialog.dismiss();
            }
        }, "留在本页", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int id) {
                dialog.dismiss();
            }
        }, false);
        // Records the result at once, so the caller still gets RESULT_OK with true if the user
        // picks stay and leaves the screen later.
        result();
    }

    @Override
    public void showSample() {
        sampleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first; the switch then handles the hint-cancel and FAB views
        // registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_certification_hint_cancel:
                sampleView.setVisibility(View.GONE);
                break;
            case R.id.activity_certification_fab:
                startActivity(new Intent(this, AddSkillCertificateActivity.class));
                break;
        }
    }


    @Override
    public void onListScroll(boolean b) {
        if (b) {
            addCertificateBtn.hide();
        } else {
            addCertificateBtn.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sets the result before the superclass handles the up button, so leaving by the
                // toolbar still reports idCardType.
                result();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always reports RESULT_OK; the boolean extra stays false until onIDCardUpload has run.
     */
    private void result() {
        Intent it = new Intent();
        it.putExtra(RESULT_IDCARD_TYPE, idCardType);
        setResult(RESULT_OK, it);
    }


    /**
     * Serves the prebuilt fragment array by position, with page titles taken from each
     * BaseFragment's getTitle.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragment[position];
        }

        @Override
        public int getCount() {
            return fragment.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragment[position].getTitle();
        }
    }
}
