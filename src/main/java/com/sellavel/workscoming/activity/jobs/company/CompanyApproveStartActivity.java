/*
 * Sets up the screen for starting a company certification request and showing its progress.
 * onCreate attaches a toolbar, then initView looks up the progress images, the progress bar and
 * the state image and text. The nested bean turns a status string into a state code, a button
 * label and a progress percentage. initView must run after setContentView, because its lookups
 * search the inflated layout.
 */
package com.sellavel.workscoming.activity.jobs.company;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;

/**
 * 企业认证开始申请&进度显示
 */

public class CompanyApproveStartActivity extends BaseActivity {

    private View logoView;

    private ImageView progressStartImg;
    private ImageView progressCentreImg;
    private ImageView progressEndImg;
    private ProgressBar progressBar;
    private ImageView stateImg;
    private TextView stateText;
    private View submitBtn;
    private TextView submitBtnText;

    private TextView errorText;
    private TextView msgText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_approve_start);
        setToolbar(R.id.activity_company_approve_start_toolbar);

        // Runs after setContentView so that each findViewById lookup has a layout to search.
        initView();



    }

    /**
     * 初始化视图
     */
    private void initView() {

        progressStartImg = (ImageView) findViewById(R.id.activity_company_approve_start_proimg1);
        progressCentreImg = (ImageView) findViewById(R.id.activity_company_approve_start_proimg2);
        progressEndImg = (ImageView) findViewById(R.id.activity_company_approve_start_proimg3);
        progressBar = (ProgressBar) findViewById(R.id.activity_company_approve_start_progress);
        stateImg = (ImageView) findViewById(R.id.activity_company_approve_start_state_img);
        stateText = (TextView) findViewById(R.id.activity_company_approve_start_state_text);

    }


    /**
     * Keeps the certification status fields together. Until putState is called, state is
     * STATE_UNPUSH, the label is 立即申请 and progress is 0.
     */
    public static class CompanyApproveStartBean {
        /**是否未提交*/
        public static final int STATE_UNPUSH = -1;
        /**是否处于等待审核*/
        public static final int STATE_WAITING = 0;
        /**是否已经通过*/
        public static final int STATE_SUCCESSFUL = 1;
        /**审核失败*/
        public static final int STATE_FAILURE = 2;

        public int state = STATE_UNPUSH;
        public String stateStr = "立即申请";
        public int progress = 0;
        public String error = "";


        /**
         * Maps the status string "0", "1" or "2" onto state, label and progress. Any other string,
         * including an empty one, resets to the not-submitted values; for example, putState("5")
         * gives STATE_UNPUSH with progress 0. A null argument throws, because a switch on a String
         * calls its hashCode.
         */
        public void putState(String states){
            switch (states){
                case "0":
                    state = STATE_WAITING;
                    stateStr = "正在审核";
                    // Waiting sits halfway along the 0 to 100 scale.
                    progress = 50;
                    break;
                case "1":
                    state = STATE_SUCCESSFUL;
                    stateStr = "审核通过";
                    progress = 100;
                    break;
                case "2":
                    state = STATE_FAILURE;
                    stateStr = "重新提交";
                    // Failure also reaches 100, so progress alone cannot tell a rejected request
                    // from an approved one; check state for that.
                    progress = 100;
                    break;
                default:
                    state = STATE_UNPUSH;
                    stateStr = "立即申请";
                    progress = 0;
                    break;
            }
        }
    }
}
