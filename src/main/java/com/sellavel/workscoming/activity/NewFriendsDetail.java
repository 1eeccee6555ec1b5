/*
 * Shows the profile of one person who sent a friend request and lets the user accept that request.
 * initData reads the member id, request message and log id the caller put in the intent. When an
 * id is present, doApply posts it to the member-detail endpoint, and parsonJsonResult maps the
 * reply's info object onto friendsBean. Message 71 on myHandler then fills the text fields and
 * avatar from that bean. Accepting posts the same id and log id to the agree endpoint and closes
 * the screen once the server reports success.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Friends;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import org.json.JSONObject;

public class NewFriendsDetail extends BaseActivity {
    private TextView title;
    private TextView nickName;
    private TextView homeTown;
    private TextView relName;
    private TextView sign;
    private ImageView head;
    private TextView msg;
    /**
     * This stays null until a detail reply with result 1 arrives; updateView reads it and is
     * reached only through message 71, which is sent right after it is set.
     */
    private Friends friendsBean;
    private String TAG = "NewFriendsDetail";
    /**
     * Holds the id extra, which is both the memberId of the detail request and the friendId of the
     * accept request.
     */
    private String getMemberId;
    private String getFrom;
    private String getMsg;
    private String getAddLogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_detail);
        // initData must run first, because initView reads getMsg and the check below reads
        // getMemberId, and both are set there.
        initData();
        initView();
        // Without an id no request is sent, and the fields keep their layout defaults.
        if (getMemberId != null) {
            doApply();
        }

    }

    @Override
    public void initData() {
        getMemberId = getIntent().getStringExtra("id");
        getMsg = getIntent().getStringExtra("msg");
        getFrom = getIntent().getStringExtra("class");
        getAddLogId = getIntent().getStringExtra("add_log_id");
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("详细资料");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        findViewById(R.id.btn_applyPass).setOnClickListener(this);
        nickName = (TextView) findViewById(R.id.newFriend_name);
        relName = (TextView) findViewById(R.id.newFriend_relName);
        homeTown = (TextView) findViewById(R.id.newFriend_homeTown);
        sign = (TextView) findViewById(R.id.newFriend_sign);
        head = (ImageView) findViewById(R.id.newFriend_head);
        msg = (TextView) findViewById(R.id.newFriend_applayMessae);
        // The request message comes from the intent, not from the detail reply, so it shows even
        // when the fetch fails.
        if (getMsg != null) {
            msg.setText(getMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                this.finish();
                break;
            case R.id.btn_applyPass:
                // 通过验证, as the new friends list agrees
                doAgree();
                break;
        }
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only 71 is acted on; 70, sent on a network failure or a result other than 1,
                // reaches just the base handler.
                case 71:
                    updateView();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("memberId", getMemberId);
        uploadByxUtils(params, "http://api.example/Admin/Interface/member_detail", "doApply");
        System.out.println("doApply=====getMemberId:===");
    }

    private void doAgree() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("friendId", getMemberId);
        // add_log_id is null when the caller gave none, and it is posted as is.
        params.addBodyParameter("add_log_id", getAddLogId);
        uploadByxUtils(params, "http://api.example/Admin/Interface/agree_add_friend", "doAgree");
    }

    // 使用xutils 上传服务器
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // A dialog is shown for each request and closed in both callbacks.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println(TAG + "====" + responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        if (result != null) {
                            parsonJson(result, type);

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDialog();
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        myHandler.sendEmptyMessage(70);
                    }
                }
        );
    }

    /**
     * 选择解析的类型
     */
    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        } else if ("doAgree".equals(type)) {
            try {
                JSONObject obj = new JSONObject(result);
                // Success closes the screen. Otherwise the server's info text is toasted, or the
                // fixed failure text when info is absent.
                if ("1".equals(obj.optString("result"))) {
                    finish();
                } else {
                    Toast.makeText(this, obj.has("info") ? obj.optString("info") : "操作失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parsonJsonResult(String result) {

        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                friendsBean = new Friends();
                // If info is absent, json is null and json.toString() throws; the catch prints the
                // error and no view update follows.
                JSONObject json = obj.optJSONObject("info");
                Gson gson = new Gson();
                friendsBean = gson.fromJson(json.toString(), Friends.class);
                // isfriend sits on the top-level reply beside info rather than inside it, so it is
                // copied onto the bean after mapping.
                friendsBean.setIsfriend(obj.optString("isfriend"));
                myHandler.sendEmptyMessage(71);
            } else {
                myHandler.sendEmptyMessage(70);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateView() {
        nickName.setText(friendsBean.getPerson_name());
        relName.setText(friendsBean.getRealname());
        homeTown.setText(friendsBean.getCountry());
        sign.setText(friendsBean.getSignature());
        // The avatar loads only for a non-empty URL, so an empty one leaves the head view's
        // current image in place.
        if (!StringUtil.isEmpty(friendsBean.getPerson_img())) {
            ImageLoader.getInstance().displayImage(friendsBean.getPerson_img(), head, Confirg.options);
        }

    }
}
