/*
 * Shows the app's about screen and reacts to its four tappable rows. onCreate sets the layout and
 * toolbar, then initView attaches this activity as click listener to each row and caches the text
 * views, and initData fills in the version and phone texts and loads the phone, website and
 * agreement strings from resources. onClick then uses those loaded strings: the update row starts
 * an update check with this activity as the not-updated listener, and the other rows open the
 * dialer or WebActivity.
 */
package com.sellavel.workscoming.activity.other;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.update.UpdateUtil;
import com.sellavel.workscoming.utils.net.Constant;

/**
 * 关于我们的页面,显示软件的相关介绍说明
 */
public class AboutUsActivity extends BaseActivity implements UpdateUtil.OnNotUpdateListener {

    private static final String TAG = "AboutUs";

    private String companyName;             //公司的名称
    private String phoneNumber;             //联系我们的电话号码(客户服务电话)
    private String websiteAddress;          //公司的网址
    private String serviceAgreement;        //用户服务协议

    private TextView telView;              //显示客服电话号码
    private TextView companyView;           //显示公司的名称
    private TextView versionView;           //显示软件的版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_about_us_toolbar);
        setSupportActionBar(toolbar);

        // initView must run before initData, because initData writes into telView and versionView,
        // which stay null until initView has looked them up.
        initView();
        initData();
    }

    /*
     * 初始化视图
     */
    public void initView() {

        //查看用户协议
        findViewById(R.id.activity_about_us_agreement).setOnClickListener(this);
        //软件的更新
        findViewById(R.id.activity_about_us_update).setOnClickListener(this);
        //拨打客服电话
        findViewById(R.id.activity_about_us_tel).setOnClickListener(this);
        //更多信息
        findViewById(R.id.activity_about_us_more).setOnClickListener(this);

        //显示客服电话
        telView = (TextView) findViewById(R.id.activity_about_us_tel_number);
        //显示公司名称
        companyView = (TextView) findViewById(R.id.activity_about_us_company);
        //显示软件的版本号
        versionView = (TextView) findViewById(R.id.activity_about_us_version);
    }

    /*
     * 初始化数据
     */
    public void initData() {
        versionView.setText("V 2.7.6");
        phoneNumber = getString(R.string.customer_service_telephone);
        websiteAddress = getString(R.string.website_address);
        serviceAgreement = getString(R.string.service_agreement);
        telView.setText(phoneNumber);
    }

    /*
     * 监听视图的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //软件的版本更新
            case R.id.activity_about_us_update:
                // The update check runs only when write-storage permission is already granted;
                // otherwise the permission is requested under Constant.ABOUT_WRITE_EXTERNAL and no
                // check starts in this branch.
                if (checkPermissionsState(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MyApplication.getInstance().isUserCheckUpdate = true;
                    T("正在检查更新，请稍等");
                    UpdateUtil updateUtil = UpdateUtil.getInstance(this, myOkHttp);
                    // Registering this activity is what routes the "already latest" outcome to
                    // onNotUpdate below.
                    updateUtil.setOnNotUpdateListener(this);
                    updateUtil.setShowLoadDialog(true);
                    updateUtil.checkUpdate();
                } else {
                    checkPermissions(Constant.ABOUT_WRITE_EXTERNAL, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;

            //拨打客服电话
            case R.id.activity_about_us_tel:
                // An empty or missing phone string makes the tap do nothing.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // ACTION_DIAL only opens the dialer with the number filled in, for example
                    // "tel:" plus the resource number, and places no call itself.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    startActivity(phoneIntent);
                }
                break;

            //查看用户协议
            case R.id.activity_about_us_agreement:
                // Both web rows skip the tap when their resource string is empty and otherwise
                // pass the address to WebActivity under the "url" extra.
                if (!TextUtils.isEmpty(serviceAgreement)) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", serviceAgreement);
                    startActivity(intent);
                }
                break;

            //查看更多信息
            case R.id.activity_about_us_more:
                if (!TextUtils.isEmpty(websiteAddress)) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", websiteAddress);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /*
     * 当前已经是最新的版本号
     */
    @Override
    public void onNotUpdate() {
        T("已经是最新版本");
    }
}
