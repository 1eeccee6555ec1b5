/*
 * Redeems a coupon code that is typed in or read from a QR code, and lists the coupons the server
 * returns. The text watcher enables the query button only while the code field is non-empty, and
 * the submit and query buttons both pass the field's text to obtainCoupon. The QR button checks
 * camera permission and starts QRReadActivity for a result. onActivityResult then writes the
 * scanned text back into the field, which runs the watcher again. obtainCoupon hides the body and
 * empty views and clears the list, and onDataChange shows one of them again with the message once
 * a response is parsed.
 */
package com.sellavel.workscoming.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.login.QRReadActivity;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.adapter.user.CouponListAdapter;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取卡券 | Activity
 */

public class ObtainCouponActivity extends BaseActivity implements TextWatcher {
    /**
     * Request codes: GET_QR for the scanner result, CHECK_CAMERA for the camera permission check.
     */
    private static final int GET_QR = 89;
    private static final int CHECK_CAMERA = 189;

    private TextInputEditText editText;
    private RecyclerView recyclerView;
    /**
     * bodyView holds the result list and nullView the no-result message; after a parsed response
     * exactly one is visible, and neither while a request runs.
     */
    private View nullView, bodyView;
    private CardView queryBtn;
    private TextView errorView;

    private CouponListAdapter listAdapter;
    private ArrayList<CouponsBean> beanList;

    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtain_coupon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_obtain_coupon_toolbar);
        setSupportActionBar(toolbar);
        // initView must run first because initRecyclerView uses the recyclerView found there.
        initView();
        initRecyclerView();
    }

    /**
     * 2.1  初始化View布局
     */
    private void initView() {
        editText = (TextInputEditText) findViewById(R.id.activity_obtain_coupons_code);
        editText.addTextChangedListener(this);
        queryBtn = (CardView) findViewById(R.id.activity_obtain_coupons_search);
        nullView = findViewById(R.id.activity_obtain_coupons_null);
        recyclerView = (RecyclerView) findViewById(R.id.activity_obtain_coupons_recyclerview);
        bodyView = findViewById(R.id.activity_obtain_coupons_body);
        errorView = (TextView) findViewById(R.id.activity_obtain_coupons_null_text);
        // The activity is its own click listener for the query, QR and submit buttons, so their
        // clicks reach onClick below.
        queryBtn.setOnClickListener(this);
        findViewById(R.id.activity_obtain_coupons_qr).setOnClickListener(this);
        findViewById(R.id.activity_obtain_coupons_submit).setOnClickListener(this);
        // Setting the text after the watcher is attached runs onTextChanged with empty text, so
        // the query button starts grey and disabled.
        editText.setText("");
    }

    /**
     * 2.1.1    初始化RecyclerView
     */
    private void initRecyclerView() {
        beanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        listAdapter = new CouponListAdapter(beanList, LayoutInflater.from(this),requestManager);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text greys out and disables the query button, and any text enables it in the
        // primary colour.
        if (TextUtils.isEmpty(s)) {
            queryBtn.setCardBackgroundColor(Color.GRAY);
            queryBtn.setEnabled(false);
        } else {
            queryBtn.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            queryBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 2.1.2    数据变化，更新显示
     */
    private void onDataChange(String error) {
        // An empty list shows the message view instead of the body; the message text is set either
        // way.
        if (beanList.size() < 1) {
            bodyView.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            nullView.setVisibility(View.GONE);
        }
        errorView.setText(error);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_obtain_coupons_submit:
            case R.id.activity_obtain_coupons_search:
                // Submit and query both redeem the field's current text.
                obtainCoupon(editText.getText().toString());
                break;
            case R.id.activity_obtain_coupons_qr:
                // The scanner is started only once the camera permission check passes; a denial
                // comes back through unAllowPermissions with CHECK_CAMERA.
                PermissionsUtil.checkPermissions(this, CHECK_CAMERA, new PermissionsUtil.OnPermissionsPass() {
                    @Override
                    public void onPermissionsPass() {
                        Intent intent = new Intent(ObtainCouponActivity.this, QRReadActivity.class);
                        startActivityForResult(intent, GET_QR);
                    }
                });
                break;
        }
    }

    @Override
    protected void unAllowPermissions(int requestCode, ArrayList<String> permissions) {
        super.unAllowPermissions(requestCode, permissions);
        switch (requestCode) {
            case CHECK_CAMERA:
                // A denied camera request explains that QR scanning cannot be used without it.
                popPermissionsDialog("您未授权使用相机功能，我们将无法使用二维码扫描功能。");
                break;
        }
    }


    /**
     * 2.2  执行兑换优惠券
     */
    public void obtainCoupon(String code) {
        // The loading dialog is kept in a field so both callbacks can dismiss it.
        loadDialog = LoadDialog.getInstance(this, "提示", "正在查询，请稍等。。。");
        bodyView.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
        // Earlier results are dropped before the request, so a failure leaves nothing from a
        // previous code.
        beanList.clear();
        NetTasks.receiveCoupons(this, myOkHttp, code, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                ObtainBean result = new ObtainBean();
                result.type = false;
               try {
                   String r = jsonObject.optString("result");
                   // On result "1" the message is the success text and couponsBeens starts empty,
                   // so a success without data still shows the empty view carrying that text.
                   if ("1".equals(r)){
                       result.type = true;
                       result.info = "兑换成功";
                       result.couponsBeens = new ArrayList<>();
                       JSONArray dataArray = jsonObject.optJSONArray("data");
                       if (dataArray != null && dataArray.length()>0){
                           ArrayList<CouponsBean> dataBeans = new ArrayList<>();
                           for (int i=0;i<dataArray.length();i++){
                               CouponsBean couponsBean = new CouponsBean();
                               JSONObject object = dataArray.getJSONObject(i);
                               // Only display fields are copied; no id or colour is set for these
                               // coupons.
                               couponsBean.describe = object.optString("coupons_describe");
                               couponsBean.typeName = object.optString("coupons_name");
                               couponsBean.price = object.optString("coupons_price");
                               couponsBean.state = object.optString("coupons_state");
                               couponsBean.imgUrl = object.optString("coupons_state_image");
                               couponsBean.type = object.optString("voucher_type");
                               couponsBean.time = object.optString("coupons_date");
                               dataBeans.add(couponsBean);
                           }
                           result.couponsBeens = dataBeans;
                       }
                       T("兑换成功");
                       if (result.couponsBeens != null){
                           beanList.addAll(result.couponsBeens);
                       }
                   }else {
                       result.type = false;
                       // Otherwise the server's info message is shown, with a default text when it
                       // is missing or empty.
                       result.info = jsonObject.optString("info");
                       if (TextUtils.isEmpty(result.info)){
                           result.info = "兑换失败，无描述信息，请重试。";
                       }
                       T(result.info);
                   }
                   // Runs only when parsing finished; an exception skips it and leaves both views
                   // hidden.
                   onDataChange(result.info);
               }catch (Exception e){
                   result.type = false;
                   result.info = "发生错误。Exception:"+e.getMessage();
                   T(result.info);
               }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                // On a network failure only the message is shown; both views stay hidden and the
                // list stays empty.
                T("兑换时发生错误"+error_msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case GET_QR:
                // The scanned text is taken from the QR_RESULT extra only when the scanner returns
                // result code 6584. Setting it runs the watcher, which enables the query button
                // for non-empty text.
                if (resultCode == 6584){
                    editText.setText(data.getStringExtra("QR_RESULT"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Outcome of one redemption: type is true only for a result of "1", info holds the message
     * shown, and couponsBeens holds the parsed coupons.
     */
    private class ObtainBean {
        public boolean type;
        public String info;
        public ArrayList<CouponsBean> couponsBeens;
    }

}
