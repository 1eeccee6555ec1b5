/*
 * Shows the update-package layout with its toolbar as the action bar and holds no other logic.
 */
package com.sellavel.workscoming.activity.other;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.sellavel.workscoming.R;

public class UpdatePackageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_package);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_update_package_toolbar);
        setSupportActionBar(toolbar);

    }

}
