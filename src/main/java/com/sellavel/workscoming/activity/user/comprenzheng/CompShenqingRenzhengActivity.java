/*
 * Shows the status of the company certification request and lets the user start or redo it. Each
 * onResume calls getData, which asks the server for the current status with the user's token. The
 * JSON reply is parsed into a CompSplashShow, and its numeric state decides how the two-step
 * progress bar, the waiting, success and failure panels, and the submit card are shown. The submit
 * card opens CompCertificationActivity, so when the user comes back the status is fetched again.
 */
package com.sellavel.workscoming.activity.user.comprenzheng;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.user.CompCertificationActivity;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业认证
 */
public class CompShenqingRenzhengActivity extends BaseActivity implements View.OnClickListener {

    private static final int STATE_WRITE = 0;
    private static final int STATE_READ = 1;
    /**
     * Connector lines and step icons of the two-step progress indicator, recoloured in getData to
     * show how far the request has got.
     */
    private View lineoneView;
    private ImageView oneImg;
    private View linetwoView;
    private ImageView twoImg;
    private LinearLayout continueLay;
    /**
     * Failure panel, made visible only in the failure state; errorView inside it shows the joined
     * server messages.
     */
    private LinearLayout fileView;
    private LinearLayout successLay;
    private CardView btnLayout;
    private CardView imgCard;
    private View continueView;
    private View successView;
    private TextView btnText;
    private TextView errorView;
    private TextView errorBaseView;
    private TextView errorPersonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_shenqing_renzheng);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_user_compshenqingrenzheng_toolbar);
        setSupportActionBar(toolbar);
        lineoneView = findViewById(R.id.comp_request_lineone_view);
        oneImg = (ImageView) findViewById(R.id.comp_request_imgone_view);
        linetwoView = findViewById(R.id.comp_request_linetwo_view);
        twoImg = (ImageView) findViewById(R.id.comp_request_imgtwo_view);
        continueView = findViewById(R.id.comp_renzheng_result_continueview);
        continueLay = (LinearLayout) findViewById(R.id.comp_renzheng_result_continue);
        fileView = (LinearLayout) findViewById(R.id.comp_renzheng_result_fail);
        successView = findViewById(R.id.comp_renzheng_result_successview);
        successLay = (LinearLayout) findViewById(R.id.comp_renzheng_result_success);
        btnLayout = (CardView) findViewById(R.id.comp_rquest_submit_layout);
        // The submit card is the only view wired to onClick.
        btnLayout.setOnClickListener(this);
        imgCard = (CardView) findViewById(R.id.activity_company_approve_start_request);

        btnText = (TextView) findViewById(R.id.comp_xieyi_requesttext);
        errorView = (TextView) findViewById(R.id.comp_renzheng_result_error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the status is refreshed after returning from
        // CompCertificationActivity.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comp_rquest_submit_layout:
                //提交申请
                Intent intent = new Intent(this, CompCertificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Status holder filled from the server reply; the constants match the integer state codes that
     * getData switches on.
     */
    public static class CompSplashShow {
        /**
         * 未申请审核
         */
        public static final int STATE_UNPUSH = -1;
        /**
         * 审核中
         */
        public static final int STATE_WAITING = 0;
        /**
         * 成功
         */
        public static final int STATE_SUCCESSFUL = 1;
        /**
         * 失败
         */
        public static final int STATE_FAILURE = 2;

        public int stateId;
        /**
         * Every branch of setState sets this to true, so it only tells whether setState has run.
         */
        public boolean state = false;
        public String stateMessage = "";

        /**
         * Maps the server's result string to a state id and a default message; "1" keeps whatever
         * message was already there.
         */
        public void setState(String stateString) {
            switch (stateString) {
                case "0":
                    stateId = STATE_WAITING;
                    stateMessage = "等待审核";
                    state = true;
                    break;
                case "1":
                    stateId = STATE_SUCCESSFUL;
                    state = true;
                    break;
                case "2":
                    stateId = STATE_FAILURE;
                    stateMessage = "审核结果失败";
                    state = true;
                    break;
                // Unknown strings, including the empty string that optString returns for a missing
                // key, count as not yet submitted.
                case "-1":
                default:
                    stateId = STATE_UNPUSH;
                    stateMessage = "认证资质提交";
                    state = true;
            }
        }
    }

    private void getData() {
        // Runs asynchronously; both callbacks touch the views, so they depend on the handler
        // delivering results where UI updates are allowed.
        NetTasks.getCompHomeIDCard(this, myOkHttp, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                CompSplashShow bean = new CompSplashShow();
                try {
                    // Any result other than "1" is treated as a server-side error and its info
                    // text is shown through T.
                    if ("1".equals(response.optString("result"))) {
                        JSONObject data = response.optJSONObject("data");
                        bean.setState(data.optString("result"));
                        JSONArray array = data.optJSONArray("state_msg");
                        // Replaces the default message from setState with the server's messages.
                        bean.stateMessage = "";
                        int length = array != null ? array.length() : 0;
                        // Joins the entries one per line, e.g. ["a","b"] gives "a\nb\n", trimmed
                        // below to "a\nb"; a missing array gives length 0 and leaves the message
                        // empty.
                        for (int i = 0; i < length; i++) {
                            bean.stateMessage += array.optString(i);
                            bean.stateMessage += "\n";
                        }
                        // drop the trailing line break
                        if (bean.stateMessage.length() > 0) {
                            bean.stateMessage = bean.stateMessage.substring(0, bean.stateMessage.length() - 1);
                        }
                        // The integer "state" field replaces the id set by setState, so this value
                        // alone picks the branch below.
                        bean.stateId = data.getInt("state");
                        switch (bean.stateId) {
                            // Only the failure panel is hidden; the submit card stays so the user
                            // can start a request.
                            case CompSplashShow.STATE_UNPUSH:
                                fileView.setVisibility(View.GONE);
                                break;
                            // Step one is coloured and step two greyed, and the submit card is
                            // hidden while the request is under review.
                            case CompSplashShow.STATE_WAITING:
                                fileView.setVisibility(View.GONE);
                                lineoneView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                oneImg.setImageResource(R.drawable.ic_lany);
                                linetwoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lines));
                                twoImg.setImageResource(R.drawable.ic_huiy);
                                continueView.setVisibility(View.VISIBLE);
                                continueLay.setVisibility(View.VISIBLE);
                                imgCard.setVisibility(View.GONE);
                                btnLayout.setVisibility(View.GONE);
                                break;
                            case CompSplashShow.STATE_SUCCESSFUL:
                                fileView.setVisibility(View.GONE);
                                lineoneView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                oneImg.setImageResource(R.drawable.ic_lany);
                                linetwoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                twoImg.setImageResource(R.drawable.ic_lany);
                                successLay.setVisibility(View.VISIBLE);
                                successView.setVisibility(View.VISIBLE);
                                imgCard.setVisibility(View.GONE);
                                btnLayout.setVisibility(View.GONE);
                                break;
                            // The submit card stays visible but is relabelled, so a click opens
                            // CompCertificationActivity again for a new request.
                            case CompSplashShow.STATE_FAILURE:
                                lineoneView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                oneImg.setImageResource(R.drawable.ic_lany);
                                linetwoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                                twoImg.setImageResource(R.drawable.ic_lany);
                                fileView.setVisibility(View.VISIBLE);
                                imgCard.setVisibility(View.GONE);
                                String msg = bean.stateMessage;
                                errorView.setText(msg);
                                btnText.setText("重新申请");
                                break;

                            // Unrecognised codes leave every view as it was.
                            default:
                                break;
                        }

                    } else {
                        String info = response.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            // Fallback so the user never sees an empty message.
                            info = "暂无错误提示";
                        }
                        T(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Transport or HTTP failures only show the error text; the views keep their
                // previous state.
                T(error_msg);
            }
        });
    }
}
