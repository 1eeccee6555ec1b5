/*
 * Takes the code as typed text rather than from a camera. onCreate builds a toolbar, a single-line
 * field and a confirm button in code, with the activity as the button's listener. onClick trims
 * the text and either marks the field as empty or hands the code back and closes.
 */
package com.sellavel.workscoming.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;

/**
 * 读取二维码(邀请人、优惠券)：本机不用相机，由用户输入二维码上的内容。
 * 确定后以结果码 6584 返回，内容在 "QR_RESULT" 中；按返回键退出则不返回内容。
 */
public class QRReadActivity extends BaseActivity {

    /** 调用者认的结果码与数据键 */
    private static final int RESULT_QR = 6584;
    private static final String QR_RESULT = "QR_RESULT";

    private AppCompatEditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, used for the body padding and the button's top gap.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        toolbar.setTitle("输入二维码内容");
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        codeEdit = new AppCompatEditText(this);
        codeEdit.setHint("请输入二维码上的编码");
        codeEdit.setSingleLine(true);
        body.addView(codeEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppCompatButton enterBtn = new AppCompatButton(this);
        enterBtn.setText("确定");
        enterBtn.setOnClickListener(this);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = padding;
        body.addView(enterBtn, btnParams);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The toolbar built in code becomes the action bar.
        setSupportActionBar(toolbar);
    }

    /**
     * 确定按钮(本页唯一注册了点击的视图)
     */
    @Override
    public void onClick(android.view.View v) {
        // The base class's click handling runs before the code is read.
        super.onClick(v);
        // A null Editable counts as empty, and spaces at either end are dropped: " AB12 " returns
        // "AB12", while "   " is refused.
        String code = codeEdit.getText() == null ? "" : codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // The page stays open with the error shown on the field until something is entered.
            codeEdit.setError("请输入二维码上的编码");
            codeEdit.requestFocus();
            return;
        }
        Intent data = new Intent();
        data.putExtra(QR_RESULT, code);
        // Only a non-empty trimmed code is returned.
        setResult(RESULT_QR, data);
        finish();
    }
}
