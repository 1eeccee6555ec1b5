/*
 * Static about-us screen: it sets the title bar text, shows a service number and a web line,
 * underlines the agreement link, and routes taps on the rating, update and agreement rows to short
 * toasts while the left title-bar button closes the screen.
 */
package com.sellavel.workscoming.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;

/**
 * 关于我们
 */

public class AboutUs extends BaseActivity {
    private TextView title;
    private TextView tv_agreement;
    private TextView tv_tel_number;
    private TextView tv_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the platform throws, so
        // it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initData();
        initView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("关于我们");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_tel_number = (TextView) findViewById(R.id.tv_tel_number);
        tv_more = (TextView) findViewById(R.id.tv_more);

        // setFlags replaces every paint flag with the underline one, which is why anti-aliasing is
        // switched back on in the next line.
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_agreement.getPaint().setAntiAlias(true);//抗锯齿

        tv_tel_number.setText("400-000-0000");
        tv_more.setText("了解更多敬请访问：www.company.example");

        findViewById(R.id.rl_grade).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);

    }

    /**
     * All taps registered in initView land here because the activity itself is the listener; ids
     * not in the switch fall through without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                Toast.makeText(this, "打分！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_update:
                Toast.makeText(this, "更新！", Toast.LENGTH_SHORT).show();
                break;

            case R.id.tv_agreement:
                Toast.makeText(this, "服务协议！", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_main_left:
                finish();
                break;
        }

    }
}
