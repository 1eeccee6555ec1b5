package com.sellavel.workscoming;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sellavel.workscoming.dialog.LoadDialog;

/**
 * Base of the older screens: each one fills initData and initView, which its onCreate calls, and
 * answers the clicks of the views it hands itself to as listener. showDialog and closeDialog
 * bracket a request with the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog loadDialog;

    public abstract void initData();

    public abstract void initView();

    public void showDialog() {
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = LoadDialog.getInstance(this, "提示", "正在加载,请稍等....");
        }
    }

    public void closeDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }
}
