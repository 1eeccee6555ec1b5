/*
 * Shows the company certification screen by inflating its layout on top of BaseActivity; no
 * further logic runs here.
 */
package com.sellavel.workscoming.activity.jobs.company;

import android.os.Bundle;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;

/**
 * 企业认证
 */

public class CompanyApproveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_approve);
    }
}
