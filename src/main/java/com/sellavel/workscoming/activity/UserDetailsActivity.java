/*
 * Shows a member's profile: the logged-in user's own profile when no memberId extra is passed, or
 * another member's profile when one is. Every onResume posts a user_detail request. On a
 * successful reply, parsonJsonResult turns the info object into friend with Gson and signals
 * myHandler, which fills the text and image views through updateView. The memberId extra also
 * decides which controls appear and which clicks take effect: the own profile shows edit and
 * allows the resume link, and another member's profile shows the apply and message buttons. A
 * MyScrollView callback switches the title bar between transparent and the main color as the page
 * scrolls.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.sellavel.workscoming.utils.RongTalk;
import com.sellavel.workscoming.utils.StringUtil;
import com.sellavel.workscoming.view.LineGraphicView;
import com.sellavel.workscoming.view.MyScrollView;

import java.util.ArrayList;

import org.json.JSONObject;

/*
用户资料的展示
 */
public class UserDetailsActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
    private MyScrollView scrollView;
    private RelativeLayout relativeLayout;
    private View bottom;
    private TextView title, edit;
    private ImageView back, iv_head, iv_sex;
    private LineGraphicView tu, tu2;
    private ArrayList<Double> yList;
    private int buyLayoutTop;
    private TextView textName, textSign, textHomeTown, textPublish, textGet, textCredit, textBookNum, textApprise;
    /**
     * Null means the screen shows the logged-in user's own profile; every own-versus-other branch
     * checks this field.
     */
    private String getMemberId;//传过来的他人id
    /**
     * Null until the first successful load; the message button and updateView read it.
     */
    private Friends friend;
    /**
     * Server message from the last failed load, shown by message 70; it stays set across later
     * loads.
     */
    private String resultInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        // initData runs first because initView reads getMemberId to choose between the edit button
        // and the bottom button bar.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the profile each time the screen comes
        // back to the front, for example after editing in UserInfo.
        doApply();
    }

    @Override
    public void initData() {
        getMemberId = getIntent().getStringExtra("memberId");

    }

    @Override
    public void initView() {
        scrollView = ((MyScrollView) findViewById(R.id.sc_userDetail));
        scrollView.setOnScrollListener(this);

        relativeLayout = (RelativeLayout) findViewById(R.id.rel_userDetail_title);
        title = (TextView) findViewById(R.id.tv_title);
        edit = (TextView) findViewById(R.id.tv_edit);
        back = (ImageView) findViewById(R.id.view_main_left);
        bottom = findViewById(R.id.layout_bottom_btn);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);

        findViewById(R.id.btn_shenqin).setOnClickListener(this);
        findViewById(R.id.btn_fasong).setOnClickListener(this);
        findViewById(R.id.tv_vita).setOnClickListener(this);

        // Own profile: show the edit button and hide the bottom bar with the apply and message
        // buttons.
        if (getMemberId == null) {
            edit.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
        }

        back.setOnClickListener(this);

        tu = (LineGraphicView) findViewById(R.id.line_graphic1);
        tu2 = (LineGraphicView) findViewById(R.id.line_graphic2);
        textName = (TextView) findViewById(R.id.tv_name);
        textSign = (TextView) findViewById(R.id.tv_content);
        textHomeTown = (TextView) findViewById(R.id.tv_address);
        textPublish = (TextView) findViewById(R.id.tv_userDetail_publishNum);
        textGet = (TextView) findViewById(R.id.tv_userDetail_getNum);
        textCredit = (TextView) findViewById(R.id.tv_userDetail_credit);
        textBookNum = (TextView) findViewById(R.id.tv_userDetail_BookNum);
        textApprise = (TextView) findViewById(R.id.tv_userDetail_appriseNum);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_head = (ImageView) findViewById(R.id.friendDetail_head);
        // Both charts get the same fixed point and label lists built here, not data from the
        // server reply.
        yList = new ArrayList<Double>();
        yList.add(2.103);
        yList.add(4.05);
        yList.add(6.6);
        yList.add(3.08);
        yList.add(4.32);
        yList.add(2d);
        yList.add(5d);
        ArrayList<String> xRawDatas = new ArrayList<String>();
        xRawDatas.add("05-19");
        xRawDatas.add("05-20");
        xRawDatas.add("05-21");
        xRawDatas.add("05-22");
        xRawDatas.add("05-23");
        xRawDatas.add("05-24");
        xRawDatas.add("05-25");
        xRawDatas.add("05-26");
        tu.setData(yList, xRawDatas, 8, 2);
        tu2.setData(yList, xRawDatas, 8, 2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The title bar's top is read when the window gains focus, by which point layout has
            // run and the view's position is set.
            buyLayoutTop = relativeLayout.getTop();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // The bar turns solid once the page is scrolled past the bar's own top, and goes
        // transparent again at the very top. Both checks run in order, so when buyLayoutTop is 0,
        // a scrollY of 0 first colors the bar and then clears it, leaving it transparent.
        if (scrollY >= buyLayoutTop) {
            showTitle();
        }
        if (scrollView.getScrollY() == 0) {
            hideTitle();
        }
    }

    private void showTitle() {
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
    }

    private void hideTitle() {
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_main_left:
                finish();
                break;
            case R.id.tv_vita:
                // Only the own profile can open the CV screen; for another member's profile, a
                // toast refuses access.
                if (getMemberId == null) {
                    Intent intent = new Intent(this, CVPersonal.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "您不能查看别人的简历", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(this, UserInfo.class);
                startActivity(intent);
                break;
            case R.id.btn_fasong://发消息
                // Starts a chat only after the profile has loaded, since friend supplies the
                // target id, name and avatar.
                if (friend != null) {
                    RongTalk.doConnection(this, MyApplication.loginUser.getChatID(), friend.getMemberid(), friend.getPerson_name(), friend.getPerson_img());
                }
                break;
            case R.id.btn_shenqin:
                // Applying is offered for other members only, and the member id is forwarded as
                // the id extra.
                if (getMemberId != null) {
                    Intent intentApply = new Intent(this, FriendRecommendDetail.class);
                    intentApply.putExtra("id", getMemberId);
                    startActivity(intentApply);
                }
                break;

        }
    }

    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        // Without a memberId, the logged-in user asks for their own details by sending their id as
        // both userId and memberId.
        if (getMemberId == null) {

            params.addBodyParameter("memberId", MyApplication.loginUser.getUserId());
        } else {
            params.addBodyParameter("memberId", getMemberId);
        }
        System.out.println("getMemberId:===" + getMemberId);
        uploadByxUtils(params, "https://api.example/Admin/Interface/user_detail", "doApply");

    }


    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // The dialog is closed in both callbacks; a transport failure posts 70, which shows a
        // toast only if resultInfo was set by an earlier failed reply.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {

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
                });
    }

    private String TAG = "UserDetailsActivity";

    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");

            if ("1".equals(getResult)) {//请求数据成功
                // Gson maps the info object onto Friends, and its result replaces the Friends
                // built on the line before.
                JSONObject info = obj.optJSONObject("info");
                friend = new Friends();
                Gson gson = new Gson();
                friend = gson.fromJson(info.toString(), Friends.class);
                myHandler.sendEmptyMessage(71);

            } else {//获取失败时
                // A failure reply with an info key is stored and shown through message 70; without
                // that key, a generic toast is shown directly here. Parsing errors are only
                // printed, and the screen keeps whatever it last displayed.
                if (obj.has("info")) {
                    resultInfo = obj.optString("info");
                    myHandler.sendEmptyMessage(70);
                } else {
                    Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 71 refreshes the views from friend; 70 shows the server's info message, if any.
            switch (msg.what) {
                case 70:
                    if (!StringUtil.isEmpty(resultInfo)) {
                        Toast.makeText(UserDetailsActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 71://更新用户信息

                    updateView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Each field is written only when non-empty, so blank values leave the layout's current text
     * or image. Sex maps 男 and 女 to their icons, and any other value leaves the icon unchanged.
     * The credential count gets the 个 suffix, so a value of 3 shows as 3个.
     */
    private void updateView() {

        if ("1".equals(friend.getIsfriend())) {
        }
        if (!StringUtil.isEmpty(friend.getPerson_name())) {
            textName.setText(friend.getPerson_name());
        }
        if (!StringUtil.isEmpty(friend.getSex())) {
            if ("男".equals(friend.getSex())) {
                iv_sex.setImageResource(R.mipmap.ic_nanxing003x);
            } else if ("女".equals(friend.getSex())) {
                iv_sex.setImageResource(R.mipmap.ic_nvxing003x);
            }
        }
        if (!StringUtil.isEmpty(friend.getSignature())) {
            textSign.setText(friend.getSignature());
        }
        if (!StringUtil.isEmpty(friend.getCountry())) {
            textHomeTown.setText(friend.getCountry());
        }
        if (!StringUtil.isEmpty(friend.getOrder_num())) {
            textPublish.setText(friend.getOrder_num());
        }
        if (!StringUtil.isEmpty(friend.getRecevie_num())) {
            textGet.setText(friend.getRecevie_num());
        }
        if (!StringUtil.isEmpty(friend.getCredential_num())) {
            textBookNum.setText(friend.getCredential_num() + "个");
        }
        if (!StringUtil.isEmpty(friend.getPerson_img())) {
            // The avatar is loaded through ImageLoader with the shared Confirg.options.
            ImageLoader.getInstance().displayImage(friend.getPerson_img(), iv_head, Confirg.options);
        }
    }
}
