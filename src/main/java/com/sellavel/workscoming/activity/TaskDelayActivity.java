/*
 * Task delay screen with its own title bar, where both the back button and the confirm button
 * simply close the activity, so nothing about the delay is stored or sent here.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sellavel.workscoming.R;

/**
 * @ClassName: TaskDelayActivity
 * @Description 任务延期Act
 */
public class TaskDelayActivity extends Activity implements View.OnClickListener {

     private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, which is why this line
        // comes ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_delay);
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("任务延期");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.btn_delay_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through with no action, because there is no default
        // branch.
        switch (v.getId()){
            case R.id.btn_main_left:
                finish();
                break;

            case R.id.btn_delay_ok:
                finish();
                break;
        }
    }
}
