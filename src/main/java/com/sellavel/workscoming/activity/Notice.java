/*
 * Loads the logged-in user's notices once when the screen opens and shows them in a list. doApply
 * posts the user id to the notice endpoint. uploadByxUtils shows a dialog, sends the request and
 * passes the reply through parsonJson to parsonJsonResult, which appends NoticeBean entries to
 * noticeBeanList, the list the adapter was built on. myHandler then refreshes the list, and for
 * message 70 it also shows a failure toast. Message 70 is sent alike on network errors, results
 * other than 1 and parse errors.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.NoticeListAdapter;
import com.sellavel.workscoming.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notice extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView title;
    private ListView listview;
    private NoticeListAdapter noticeListAdapter;
    private String TAG="Notice";
    /**
     * This is the backing list handed to NoticeListAdapter. Entries are appended and never
     * cleared, so the list relies on doApply running once per screen, and onCreate is its only
     * caller.
     */
    private List<NoticeBean> noticeBeanList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initData();
        initView();
        // This is called after initView because the reply path notifies noticeListAdapter.
        doApply();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        title= (TextView) findViewById(R.id.view_main_middle_title);
        title.setText("通知");
        findViewById(R.id.btn_main_left).setOnClickListener(this);
        listview= (ListView) findViewById(R.id.notice_listview);
        noticeListAdapter=new NoticeListAdapter(this,noticeBeanList,null);
        listview.setAdapter(noticeListAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_main_left:
                this.finish();

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both codes refresh the adapter, and 70 also tells the user that loading failed, for
            // example when the server returns result 0.
            switch (msg.what) {
                case 71:
                    noticeListAdapter.notifyDataSetChanged();
                    break;
                case 70:
                    noticeListAdapter.notifyDataSetChanged();
                    Toast.makeText(Notice.this, "获取通知失败", Toast.LENGTH_SHORT).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        uploadByxUtils(params, "http://api.example/Admin/Interface/interview_notice","doApply");
    }
    // 使用xutils 上传服务器
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println(TAG+"====" + responseInfo.result.toString());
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
        // Only the doApply type is parsed, and other types are dropped.
        if("doApply".equals(type)){
            parsonJsonResult(result);
        }
    }

    private void parsonJsonResult(String result) {

        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)){
                // A missing info array makes info null, so info.length() throws and the catch
                // sends 70, and the user still sees the failure toast.
                JSONArray info = obj.optJSONArray("info");
                for (int i = 0; i < info.length(); i++) {
                    noticeBeanList.add(new Gson().fromJson(info.optJSONObject(i).toString(), NoticeBean.class));
                }
                myHandler.sendEmptyMessage(71);
            }else {
                myHandler.sendEmptyMessage(70);
            }
        }catch (Exception e){
            e.printStackTrace();
            myHandler.sendEmptyMessage(70);
        }

    }
}
