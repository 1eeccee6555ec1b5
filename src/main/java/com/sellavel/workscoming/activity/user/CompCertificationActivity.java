/*
 * Drives company real-name certification. Each time the screen resumes, it fetches the
 * certification status, stores it in a CompCertificationBean and shows the three section titles.
 * Three rows open the basic, institution and legal-person information screens, and returning from
 * them triggers a new fetch. The submit button checks the cached bean's three section flags and
 * then the agreement checkbox, in that order. Only when all four pass does it send the
 * certification request, and it closes the screen on success. The agreement link opens the URL
 * from the same bean in WebActivity.
 */
package com.sellavel.workscoming.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.WebActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompFaRenInformateActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompJiGouInformateActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompJibenInformateActivity;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import org.json.JSONObject;

/**
 * 企业实名认证基础
 */

public class CompCertificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title labels for the basic, institution and legal-person sections, filled from the status
     * response.
     */
    private TextView wanshan1, wanshan2, wanshan3;

    /**
     * Agreement consent checkbox; submit will not send until it is ticked.
     */
    private CheckBox checkBox;

    private static final int STATE_WRITE = 0x0;
    private static final int STATE_READ = 0x1;


    /**
     * Latest successfully parsed status. It stays null until the first good response and is
     * replaced by a new bean on each later one.
     */
    private CompCertificationBean compCertificationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_certification);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_user_comprenzheng_toolbar);
        setSupportActionBar(toolbar);
        wanshan1 = (TextView) findViewById(R.id.user_comp_renzheng_txt1);
        wanshan2 = (TextView) findViewById(R.id.user_comp_renzheng_txt2);
        wanshan3 = (TextView) findViewById(R.id.user_comp_renzheng_txt3);
        findViewById(R.id.txt_renzheng).setOnClickListener(this);
        findViewById(R.id.qyrzheng_jbx).setOnClickListener(this);
        findViewById(R.id.qyrzheng_jgx).setOnClickListener(this);
        findViewById(R.id.qyrzheng_qfz).setOnClickListener(this);
        findViewById(R.id.comp_certification_xieyi_detile).setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.comp_radbtn_xieyi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up section changes made in the sub-screens
        // started from onClick.
        getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qyrzheng_jbx:
                startActivity(new Intent(this, CompJibenInformateActivity.class));
                break;
            case R.id.qyrzheng_jgx:
                startActivity(new Intent(this, CompJiGouInformateActivity.class));
                break;
            case R.id.qyrzheng_qfz:
                startActivity(new Intent(this, CompFaRenInformateActivity.class));
                break;
            case R.id.comp_certification_xieyi_detile:
                // With no status loaded there is no agreement URL, so a message is shown instead.
                if (compCertificationBean == null) {
                    T("无法找到协议");
                    break;
                }
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", compCertificationBean.agreementUrl);
                startActivity(intent);
                break;
            case R.id.txt_renzheng:
                submit();
                break;
        }
    }

    private void submit() {
        // certification state not loaded yet
        if (compCertificationBean == null) {
            return;
        }
        // Checks run in section order and only the first missing item is reported; with both basis
        // and person incomplete, only the basic-information prompt appears.
        if (!compCertificationBean.stateBasis) {
            T("请完善基本信息");
        } else if (!compCertificationBean.statebInstitutions) {
            T("请完善机构信息");
        } else if (!compCertificationBean.statebPerson) {
            T("请完善法人信息");
        } else if (!checkBox.isChecked()) {
            T("您还未同意《示例企业服务使用协议》");
        } else {
            // A loading indicator is shown here and ended in both callbacks before any message or
            // finish.
            onLoad("正在提交", "请稍等。。。");
            NetTasks.getCompRequestIDCard(this, myOkHttp, getToken(), new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    onLoadEnd();
                    // A result of "1" means success and closes this screen; otherwise the server's
                    // info text is shown, or a fixed fallback when it is empty.
                    if ("1".equals(jsonObject.optString("result"))) {
                        T("提交完成");
                        finish();
                        return;
                    }
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "提交失败，但未发现原因。";
                    }
                    T(info);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    onLoadEnd();
                    T(error_msg);
                }
            });
        }
    }


    private void getData() {
        NetTasks.getCompHomeBotIDCard(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // A fresh bean is filled and assigned to compCertificationBean only on success, so
                // a failed refresh keeps the previous state.
                CompCertificationBean bean = new CompCertificationBean();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    bean.setState(dataObj.optString("state"));
                    bean.agreementUrl = dataObj.optString("service_agreement_url");
                    bean.basisStr = dataObj.optString("state_basis_title");
                    bean.personStr = dataObj.optString("state_person_title");
                    bean.institutionsStr = dataObj.optString("state_institutions_title");

                    // A section counts as complete unless its code is "0" or "2": state_basis "1"
                    // gives true, while "2" gives false.
                    bean.stateBasis = !("0".equals(dataObj.optString("state_basis")) || "2".equals(dataObj.optString("state_basis")));
                    bean.statebInstitutions = !("0".equals(dataObj.optString("state_institutions")) || "2".equals(dataObj.optString("state_institutions")));
                    bean.statebPerson = !("0".equals(dataObj.optString("state_person")) || "2".equals(dataObj.optString("state_person")));

                    wanshan1.setText(bean.basisStr);
                    wanshan2.setText(bean.institutionsStr);
                    wanshan3.setText(bean.personStr);
                    compCertificationBean = bean;

                } else {
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "暂无错误提示";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }


    /**
     * Holder for the parsed status; the three section booleans gate submit, and agreementUrl feeds
     * the agreement link.
     */
    public static class CompCertificationBean {
        public String stateStr = "";
        public boolean state = false;
        public String basisStr = "";
        public String personStr = "";
        public String institutionsStr = "";
        public String agreementUrl = "";
        public boolean stateBasis = false;
        public boolean statebInstitutions = false;
        public boolean statebPerson = false;

        /**
         * Maps the overall status code "-1", "0", "1" or "2" to a display label, with a fallback
         * label for any other code; state is set to true in every branch.
         */
        public void setState(String id) {
            switch (id) {
                case "-1":
                    stateStr = "认证资质提交";
                    state = true;
                    break;
                case "0":
                    stateStr = "等待审核";
                    state = true;
                    break;
                case "1":
                    stateStr = "审核结果成功";
                    state = true;
                    break;
                case "2":
                    stateStr = "审核结果失败";
                    state = true;
                    break;
                default:
                    stateStr = "未知状态";
                    state = true;
                    break;
            }
        }
    }

}
