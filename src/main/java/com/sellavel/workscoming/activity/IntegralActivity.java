/*
 * Shows the points screen with a titled header: the left header view closes it, and the click_btn
 * view opens IntegralDetailsActivity.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;

public class IntegralActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView view_main_middle_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        findViewById(R.id.view_main_left).setOnClickListener(this);
        view_main_middle_title = (TextView) findViewById(R.id.view_main_middle_title);
        view_main_middle_title.setText("积分");
        //跳转到详情页
        findViewById(R.id.click_btn).setOnClickListener(this);
    }

    /**
     * Handles only the two registered ids. Any other view reaching this method has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_main_left:
                finish();
                break;
            case R.id.click_btn:
                startActivity(new Intent(this,IntegralDetailsActivity.class));
                break;
        }
    }
}
