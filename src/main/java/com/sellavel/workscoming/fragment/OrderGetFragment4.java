/*
 * Loads the signed-in user's orders for state "4" from the server on every resume, lists them, and
 * opens OrderMessageActivity with type "1124" when a row is tapped. onResume triggers doApply,
 * which sends the POST through uploadByxUtils. The success callback parses the body via parsonJson
 * and parsonJsonResult, which rebuilds jobLists, refreshes the adapter and calls updateView. A
 * network failure posts message 70 to myHandler, which only updates visibility. A shared loading
 * dialog is shown per request and dismissed by both callbacks and by onDestroy.
 */
package com.sellavel.workscoming.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.OrderMessageActivity;
import com.sellavel.workscoming.adapter.OrderGetFrag1Adapter;
import com.sellavel.workscoming.bean.OrderGetBean;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderGetFragment4 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private OrderGetFrag1Adapter orderAdapter1;
    private ListView listView;
    /**
     * Taken from the "orderId" argument in onCreate. It is null when no arguments were supplied or
     * the key is missing.
     */
    private String getOrderId;
    protected Dialog dialog;
    /**
     * Read by the adapter, updateView and onItemClick. It is cleared and refilled in place, never
     * reassigned.
     */
    private List<OrderGetBean> jobLists = new ArrayList<OrderGetBean>();
    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;
    private String TAG = "OrderGetFragment4";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getOrderId = getArguments().getString("orderId");
            System.out.println("OrderGetFragment4====getOrderId:===" + getOrderId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. initView must come after this line because it searches view
        // for its children.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_order_get1, null);
        initView();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.lv_orderGet1);
        // jobLists is handed to the adapter here. List changes appear only after
        // notifyDataSetChanged.
        orderAdapter1 = new OrderGetFrag1Adapter(getActivity(), jobLists, null);
        listView.setAdapter(orderAdapter1);
        listView.setOnItemClickListener(this);
        nodate = view.findViewById(R.id.order_nodate);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_dingdanweikong3x);
        tv_nodate.setText("暂未有当前订单");
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as an index into jobLists. The extras carry that
        // row's task id and user id.
        Intent intent = new Intent(getActivity(), OrderMessageActivity.class);
        intent.putExtra("type", "1124");
        intent.putExtra("id", jobLists.get(position).getTaskid());
        intent.putExtra("userId", jobLists.get(position).getUserid());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards doApply, which calls getUserId() on loginUser. With nobody signed in, no request
        // is sent and the old rows remain.
        if (MyApplication.loginUser != null) {
            doApply();
        }
    }

    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        // Posts the user id and state "4". "doApply" is the tag parsonJson checks before parsing.
        params.addBodyParameter("state", "4");
        uploadByxUtils(params, "http://api.example/Admin/Interface/my_apply_order_list", "doApply");
    }

    private void uploadByxUtils(RequestParams params, String url,
                                final String type) {
        // Each call builds its own client. The dialog opens before sending, and both callbacks
        // close it.
        HttpUtils http = new HttpUtils();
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
                Log.i("info",
                        "onFailure: " + error.getExceptionCode() + ":" + msg);
                // Message 70 just re-applies updateView. No toast is shown and the adapter is not
                // refreshed.
                myHandler.sendEmptyMessage(70);
            }
        });
    }

    protected void parsonJson(String str, String type) {
        // Replies tagged with anything other than "doApply" are dropped.
        if ("doApply".equals(type)) {
            parsonJsonResult(str);
        }
    }

    private void parsonJsonResult(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            String getResult = obj.optString("result");

            // Only result "1" rebuilds the list. Other values keep the last rows, and updateView
            // still runs. Example: four info objects give four beans, so the list is shown and the
            // placeholder is hidden. A missing or empty info leaves zero rows, so the placeholder
            // appears.
            if ("1".equals(getResult)) {
                jobLists.clear();

                JSONArray info = obj.optJSONArray("info");
                if (info != null && info.length() > 0) {
                    for (int i = 0; i < info.length(); i++) {
                        OrderGetBean orderGetBean = new OrderGetBean();
                        JSONObject json = info.optJSONObject(i);
                        Gson gson = new Gson();
                        // Gson maps each element's JSON text onto OrderGetBean, replacing the
                        // instance made above.
                        orderGetBean = gson.fromJson(json.toString(),
                                OrderGetBean.class);
                        jobLists.add(orderGetBean);
                    }
                }

                // The adapter is notified in place rather than via myHandler, before updateView
                // runs.
                orderAdapter1.notifyDataSetChanged();
            }
            updateView();
        } catch (Exception e) {
            e.printStackTrace();
            // After a parse error the list holds whatever was added before the exception, and both
            // the adapter and the visibility are brought in line with it.
            orderAdapter1.notifyDataSetChanged();
            updateView();
        }
    }

    private void updateView() {
        // Chooses between the list and the placeholder using only the number of rows in jobLists.
        if (jobLists.size() > 0) {
            nodate.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            nodate.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // 在handler中刷新界面
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70:
                    updateView();
                    break;
                case 71:
                    orderAdapter1.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showDialog() {
        // The dialog is created on the first request and reused afterwards.
        if (dialog == null) {
            dialog = ShowAlertDialog.loadingDialog(getActivity());
        }
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if it is still showing when the fragment is destroyed.
        closeDialog();
        super.onDestroy();
    }

}
