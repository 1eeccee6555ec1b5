/*
 * Runs a keyword search and shows the matching jobs and tasks in two stacked list sections.
 * onCreate reads the intent extra, then builds the views, adds two inflated list sections to a
 * container and wires the keyboard send action. Pressing send posts the text as "keyword" through
 * uploadByxUtils, whose success callback hands the response body to parsonJson. parsonJson refills
 * the lists that back the two adapters and posts message codes to mHandler, which calls
 * notifyDataSetChanged on the matching adapter on the main thread.
 */
package com.sellavel.workscoming.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.AddSearchAdapter3;
import com.sellavel.workscoming.adapter.RecruitListAdapter;
import com.sellavel.workscoming.adapter.TaskListAdapter;
import com.sellavel.workscoming.bean.AddSearchBean;
import com.sellavel.workscoming.bean.Job;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.bean.TaskParentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearch extends BaseActivity {
    private String TAG = "HomeSearch";
    private EditText et_search;
    private ListView listView;
    private ListView listview1;
    private ListView listview2;
    private ListView listview3;
    private RecruitListAdapter searchAdapter1;
    private TaskListAdapter searchAdapter2;
    private AddSearchAdapter3 searchAdapter3;
    private List<AddSearchBean> searchList1 = new ArrayList<>();
    /**
     * Backs searchAdapter2. parsonJson clears and refills this same instance, so the adapter sees
     * new tasks without being rebuilt.
     */
    private List<TaskBean> searchList2 = new ArrayList<>();
    /**
     * initData fills this with one bean per name3 entry, three in all. It is the data of
     * searchAdapter3.
     */
    private List<AddSearchBean> searchList3 = new ArrayList<>();
    private String url = "http://api.example/Admin/Interface/indexSearch";
    private TaskParentBean parent = new TaskParentBean();
    private String getType;
    private String[] name2 = {"任务1", "任务2", "任务3"};
    private String[] name3 = {"招聘1", "招聘2", "招聘3"};
    /**
     * Backs searchAdapter1 in the same way for jobs. Replacing the list object instead of clearing
     * it would leave the adapter showing stale rows.
     */
    private List<Job> list = new ArrayList<>();
    private LinearLayout linear;


    /**
     * Message codes: 1 refreshes the job section, 3 refreshes the task section, 2 shows a short
     * toast, and other codes only reach the base handler. It is created on the main thread without
     * a Looper argument, so it runs on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    searchAdapter1.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(HomeSearch.this, "无数据", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    searchAdapter2.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        // getType and searchList3 are ready before any view lookup happens.
        initData();
        initView();
    }


    @Override
    public void initData() {
        getType = getIntent().getStringExtra("type");
        for (int i = 0; i < 3; i++) {
            AddSearchBean bean3 = new AddSearchBean();
            bean3.setName(name3[i]);
            searchList3.add(bean3);
        }
    }


    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.edit_home_search);
        listView = (ListView) findViewById(R.id.home_search_lv);
        // The back view uses this activity as its click listener, and onClick finishes the
        // activity for that id.
        findViewById(R.id.home_search_back).setOnClickListener(this);
        linear = (LinearLayout) findViewById(R.id.ll_add);
        // The call order sets the order in the container, so the job section sits above the task
        // section.
        addListView1(linear);
        addListView2(linear);

        //键盘动作键直接触发搜索
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Returns false even after handling the send action, so the event is not reported as
        // consumed.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String s = et_search.getText().toString();
                    // The text is sent as typed, so an empty field still posts an empty keyword.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("keyword", s);
                    uploadByxUtils(params, url);

                    // Hides the keyboard once the request is queued. The request is asynchronous,
                    // so this does not wait for results.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Inflates the job section, binds searchAdapter1 to the shared job list and appends the view
     * to the container. The click listener passed to the adapter has an empty body.
     */
    private void addListView1(LinearLayout linear) {
        View view1 = getLayoutInflater().inflate(R.layout.add_listview1_search, null);
        listview1 = (ListView) view1.findViewById(R.id.view_add_listview1);
        searchAdapter1 = new RecruitListAdapter(this, list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listview1.setAdapter(searchAdapter1);
        linear.addView(view1);
    }

    private void addListView2(LinearLayout linear) {
        View view2 = getLayoutInflater().inflate(R.layout.add_listview2_search, null);
        listview2 = (ListView) view2.findViewById(R.id.view_add_listview2);
        searchAdapter2 = new TaskListAdapter(this, searchList2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listview2.setAdapter(searchAdapter2);
        linear.addView(view2);
    }

    /**
     * Follows the same inflate, bind and append pattern for a third section built on searchList3
     * and AddSearchAdapter3.
     */
    private void addListView3(LinearLayout linear) {
        View view3 = getLayoutInflater().inflate(R.layout.add_listview3_search, null);
        listview3 = (ListView) view3.findViewById(R.id.view_add_listview3);
        searchAdapter3 = new AddSearchAdapter3(this, searchList3);
        listview3.setAdapter(searchAdapter3);
        linear.addView(view3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_back:
                finish();
                break;
        }
    }

    /**
     * Shows the progress dialog before sending, and both callbacks close it. Only a successful
     * response reaches parsonJson, so a failure leaves both lists as they were.
     */
    private void uploadByxUtils(RequestParams params, String url) {
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();
                        System.out.println("====search" + responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        parsonJson(result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeDialog();
                    }
                });

    }

    /**
     * Reads the job array "positionArr" and the task array "taskArr" from the response object and
     * maps each element onto Job or TaskBean with Gson. For example, a body with two positions and
     * an empty task array leaves two Jobs in list and an empty searchList2, and posts messages 1,
     * 3 and then 1.
     */
    private void parsonJson(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            String res = jsonObject.optString("return");
            JSONArray jsonArray = jsonObject.optJSONArray("positionArr");
            JSONArray jsonArray1 = jsonObject.optJSONArray("taskArr");

            // Earlier results are dropped and both lists refreshed, so an empty array leaves that list empty.
            list.clear();
            searchList2.clear();
            // The refresh is posted right after clearing, so a section with an empty array shows
            // as empty.
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(3);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reuses jsonObject for each element, since the outer object is no longer read
                    // after the two arrays are taken.
                    jsonObject = jsonArray.optJSONObject(i);
                    Job bean = new Job();
                    Gson gson = new Gson();
                    // Gson fills Job fields whose names match the element's keys.
                    bean = gson.fromJson(jsonObject.toString(), Job.class);

                    list.add(bean);
                }
                // One refresh is sent after the loop instead of one per item.
                mHandler.sendEmptyMessage(1);
            }

            if (jsonArray1.length() > 0) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject2 = jsonArray1.optJSONObject(i);
                    TaskBean bean = new TaskBean();
                    Gson gson = new Gson();
                    bean = gson.fromJson(jsonObject2.toString(), TaskBean.class);

                    searchList2.add(bean);

                }
                mHandler.sendEmptyMessage(3);
            }

        } catch (JSONException e) {
            // A body that is not a JSON object throws in the constructor before the clears run, so
            // the previous results stay on screen.
            e.printStackTrace();
        }

    }
}
