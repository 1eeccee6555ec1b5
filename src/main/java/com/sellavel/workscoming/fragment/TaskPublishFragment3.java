/*
 * Lists the logged-in user's tasks for state "3", reloads them on every resume, and opens a task's
 * detail screen on tap. onResume calls doApply, which posts the user id and the state through
 * uploadByxUtils, and a successful reply goes through parsonJson to parsonJsonResult. There the
 * list is rebuilt only on result "1", emptied on "2" and left as it is otherwise; the adapter is
 * notified straight away, and updateView then sets the placeholder. A failed request posts code 70
 * to myHandler, which only runs updateView. One loading dialog is shown per request and is
 * dismissed by both callbacks and by onDestroy.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.TaskMessageActivity;
import com.sellavel.workscoming.adapter.TaskPublishListAdapter1;
import com.sellavel.workscoming.bean.TaskPublishBean;
import com.sellavel.workscoming.view.ShowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPublishFragment3 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private ListView listView;
    private TaskPublishListAdapter1 orderAdapter1;
    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;
    protected Dialog dialog;
    /**
     * Backing rows for the adapter built in initView. It is changed in place and followed by
     * notifyDataSetChanged, and onItemClick reads it by position.
     */
    private List<TaskPublishBean> taskPublishs = new ArrayList<TaskPublishBean>();
    private String TAG = "TaskPublishFragment3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_order_get1, null);
        // initData has no body. initView must run before the first request, and that request only
        // starts from onResume.
        initData();
        initView();
        return view;
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.lv_orderGet1);
        orderAdapter1 = new TaskPublishListAdapter1(getActivity(), taskPublishs, null);
        listView.setAdapter(orderAdapter1);
        listView.setOnItemClickListener(this);
        nodate = view.findViewById(R.id.order_nodate);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_renwufabukong3x);
        tv_nodate.setText("暂未发布任务");
        nodate.setVisibility(View.GONE);
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in user no request is made, and the list keeps its earlier rows.
        if (MyApplication.loginUser != null) {
            doApply();
        }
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
        Intent intent = new Intent(getActivity(), TaskMessageActivity.class);
        intent.putExtra("type", "1113");
        // The tapped position indexes taskPublishs, whose rows follow the order of the reply's
        // data array; taskId is the stored taskid string.
        intent.putExtra("taskId", taskPublishs.get(position).getId());
        startActivity(intent);
    }

    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        // The sibling fragments post to the same endpoint with "1" and "2" in this field.
        params.addBodyParameter("state", "3");
        String url = "http://tasks.example/Admin/Interface/tasks_list";
        uploadByxUtils(params, url, "doApply");
    }

    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        // Shown before sending; both callbacks and onDestroy dismiss it.
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println(TAG+"===="+responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        if (result != null) {
                            parsonJson(result, type);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDialog();
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        // Failure leaves taskPublishs as it was, so code 70's updateView shows the
                        // last loaded rows, or the placeholder when there are none.
                        myHandler.sendEmptyMessage(70);
                    }
                });
    }

    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {
        try {
            // Non-JSON text throws here and is caught below, so neither the list nor the views
            // change.
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                // Cleared when result is "1" (and on "2", the no-rows answer), so any other result
                // keeps the rows from the previous load.
                taskPublishs.clear();
                JSONArray data = obj.optJSONArray("data");
                // With result "1" but a missing or empty data array, the list is left empty, and
                // updateView shows the placeholder.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.optJSONObject(i);
                        TaskPublishBean bean = new TaskPublishBean();
                        // optString gives an empty string for a missing key, so a row can hold
                        // empty fields rather than nulls.
                        bean.setTitle(json.optString("title"));
                        bean.setId(json.optString("taskid"));
                        bean.setTaskimg(json.optString("taskimg"));
                        bean.setTime(json.optString("addtime"));
                        bean.setReceive_num(json.optString("receive_num"));
                        taskPublishs.add(bean);
                    }
                }
                // The adapter is told at once. Visibility is handled by the updateView call
                // below instead.
                orderAdapter1.notifyDataSetChanged();
            } else if ("2".equals(getResult)) {
                // Example: a load showed four rows and the next reply has result "2". All four are
                // removed and the adapter is refreshed, so updateView then shows the placeholder.
                taskPublishs.clear();
                orderAdapter1.notifyDataSetChanged();
            }
            // Runs for every reply that parses, so the placeholder follows whatever taskPublishs
            // holds, including old rows kept on a result other than "1" or "2".
            updateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 70: request failed, 71: list loaded
    Handler myHandler = new Handler() {
        // With no Looper passed to the Handler, messages run on the Looper of the thread that
        // created the fragment.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 70:
                    updateView();
                    break;
                case 71:
                    orderAdapter1.notifyDataSetChanged();
                    break;
            }
        }

    };

    private void updateView() {
        // Example: one row hides the placeholder and shows the list; an empty list shows the
        // placeholder and hides the list.
        if (taskPublishs.size() > 0){
            nodate.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            nodate.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showDialog() {
        // Made on the first request and reused after that, so each resume shows the same dialog.
        if (dialog == null) {
            dialog = ShowAlertDialog.loadingDialog(getActivity());
        }
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Closed before teardown so that a request still in flight does not leave the loading
        // dialog showing.
        closeDialog();
        super.onDestroy();
    }

}
