/*
 * Shows a job menu screen with three tappable entries, each opening a different job list screen,
 * and an options menu item that opens the job records screen. onCreate inflates the layout and
 * installs the toolbar as the action bar. It then calls initViews, which passes the activity
 * itself as the click listener, so every tap arrives in onClick. onClick dispatches on the tapped
 * view's id.
 */
package com.sellavel.workscoming.activity.newjobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.jobs.JobListActivity;
import com.sellavel.workscoming.activity.jobs.JobsRecordActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;

/**
 * 找活干
 */

public class FindJobListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_job_list);

        // 设置顶部Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The theme may supply no action bar, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        initViews();
    }

    // 初始化Views
    private void initViews() {
        findViewById(R.id.content_newjob_list_normal).setOnClickListener(this);

        findViewById(R.id.content_newjob_list_manager).setOnClickListener(this);

        findViewById(R.id.content_newjob_list_jobs).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_job_mine, menu);

        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_myjob:
                startActivity(new Intent(this, JobsRecordActivity.class));
                consumed = true;
                break;

            default:
                // Items not handled here, such as the home/up arrow, are passed to the base class.
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click before the id dispatch below; ids not listed there are
        // ignored here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.content_newjob_list_normal:
                startActivity(new Intent(getActivity(), JobCommonListActivity.class));
                break;

            case R.id.content_newjob_list_manager:
                startActivity(new Intent(getActivity(), JobManagerListActivity.class));
                break;

            case R.id.content_newjob_list_jobs:
                startActivity(new Intent(getActivity(), JobListActivity.class));
                break;
        }
    }
}
