/*
 * Loads task categories from the server, lists them, and returns the child type the user picks.
 * onCreate sets up the list over an empty parents list and then calls doApply. When the response
 * arrives, parsonJsonResult rebuilds parents in place and myHandler refreshes the adapter. Tapping
 * a parent opens TaskTypeChildList with that parent's children under request code 444. A RESULT_OK
 * answer from that screen is passed straight back to this screen's caller.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.TaskTypeParentAdapter;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务父类类型选择页面
 */

public class TaskTypeParentList extends BaseActivity implements AdapterView.OnItemClickListener {

    private String TAG = "TaskTypeParentList";
    private TaskTypeParentAdapter tAdapter;
    private ListView listView;
    private TextView title;
    /**
     * The adapter is built over this exact list object. The parser must therefore clear and refill
     * it rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<TaskTypeParentBean> parents = new ArrayList<>();
    /**
     * Message 71 redraws the list after parents has been rebuilt. Message 70 tells the user the load failed.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 70:
                    Toast.makeText(TaskTypeParentList.this, "获取任务类型失败", Toast.LENGTH_SHORT).show();

                    break;
                case 71:
                    tAdapter.notifyDataSetChanged();

                    break;

            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_type_list);
        // initView must run before doApply, because the response path refreshes tAdapter, which
        // initView creates.
        initView();
        doApply();
    }

    @Override
    public void initData() {


    }

    /**
     * Builds one child per name, using its index as the id text, so names a and b become ids 0 and
     * 1. The given parent is changed in place and then returned.
     */
    private TaskTypeParentBean addChild(String[] childs, TaskTypeParentBean parent) {
        List<TaskTypeChildBean> child = new ArrayList<>();
        for (int i = 0; i < childs.length; i++) {
            TaskTypeChildBean bean = new TaskTypeChildBean();
            bean.setId("" + i);
            bean.setName(childs[i]);
            child.add(bean);
        }

        parent.setTaskChilds(child);

        return parent;
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.view_main_middle_title);

        title.setText("任务类型");
        findViewById(R.id.btn_main_left).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_taskType_list);
        tAdapter = new TaskTypeParentAdapter(TaskTypeParentList.this, parents, null);
        System.out.println("size:" + parents.size());
        listView.setAdapter(tAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(TaskTypeParentList.this, TaskTypeChildList.class);
        // The tapped parent's child list is passed as a Serializable extra under childs, the key
        // TaskTypeChildList reads.
        intent.putExtra("childs", (Serializable) parents.get(position).getTaskChilds());
        startActivityForResult(intent, 444);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to request 444 that carry RESULT_OK and data are forwarded. A back press on
        // the child screen leaves this list open.
        if (requestCode == 444 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            intent.putExtra("choose", data.getStringExtra("choose"));
            // The child's id arrives as chooseId but is passed on as chooseChildId, so this
            // screen's caller must read that key.
            intent.putExtra("chooseChildId", data.getStringExtra("chooseId"));
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * 获取任务类型
     */
    private void doApply() {
        RequestParams params = new RequestParams();
        // Sends a POST with no parameters, and the tag doApply routes the response to
        // parsonJsonResult.
        uploadByxUtils(params, "http://backend.example/Admin/Interface/taskSort", "doApply");
    }

    /**
     * A progress dialog covers the request and is closed in both callbacks. A failure sends
     * message 70 for a toast; a success hands the body to parsonJson along with the type tag.
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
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
                Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                myHandler.sendEmptyMessage(70);
            }

        });

    }

    protected void parsonJson(String result, String type) {
        // Only the doApply tag is handled, and any other tag is ignored.
        if ("doApply".equals(type))
            parsonJsonResult(result);
    }

    /**
     * Expects result equal to 1 and a sort object whose keys are parent names, each mapped to an
     * array of objects with sortId and sortName. For example, a sort object holding one key with
     * two entries yields one parent with two children.
     */
    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            // Any other result value leaves parents as they were and sends no message, so the user
            // sees no toast.
            if ("1".equals(getResult)) {
                JSONObject sortList = obj.optJSONObject("sort");
                Iterator<String> iterator = sortList.keys();
                // Parents are cleared only after the keys of sort have been read, and the rebuilt
                // list follows the order in which keys() yields them.
                parents.clear();
                while (iterator.hasNext()) {
                    String keys = iterator.next();
                    // Each key's value must be a JSON array, or this cast throws.
                    JSONArray values = (JSONArray) sortList.get(keys);
                    TaskTypeParentBean parentBean = new TaskTypeParentBean();
                    List<TaskTypeChildBean> childs = new ArrayList<>();
                    if (values.length() > 0) {
                        for (int i = 0; i < values.length(); i++) {
                            TaskTypeChildBean childBean = new TaskTypeChildBean();

                            JSONObject json = values.optJSONObject(i);
                            childBean.setId(json.optString("sortId"));
                            childBean.setName(json.optString("sortName"));
                            childs.add(childBean);
                        }
                    }
                    parentBean.setName(keys);
                    parentBean.setTaskChilds(childs);
                    parents.add(parentBean);
                }

                myHandler.sendEmptyMessage(71);
            }
        } catch (Exception e) {
            // Any error while parsing, including a missing sort object or a non-array value, is
            // only printed. No refresh message is sent, and parents keep whatever rows were added
            // before the error.
            e.printStackTrace();
        }
    }
}
