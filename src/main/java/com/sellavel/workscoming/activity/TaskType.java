/*
 * Lets the user pick a task category or search tasks by keyword, and hands the answer back to the
 * activity that started it. initData fills two eight-item category lists for a two-page grid and a
 * list of parent rows. initView must run after it, because it wraps those lists into the pager
 * fragments and the list adapter. A tap on a parent row returns that row's id. A keyword sent from
 * the search box is posted to the server, parsed into parent and list, and returned through
 * mHandler with RESULT_OK. setIndicator keeps the dot row in step with the pager page.
 */
package com.sellavel.workscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.sellavel.workscoming.adapter.MyTaskTypePagerAdapter;
import com.sellavel.workscoming.adapter.TaskTypeParentAdapter;
import com.sellavel.workscoming.bean.TaskBean;
import com.sellavel.workscoming.bean.TaskParentBean;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;
import com.sellavel.workscoming.fragment.FragmentTaskType1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskType extends BaseActivity {

    private ScrollView scrollView;
    private EditText edit_task_type;
    /**
     * Items for the first grid page are built in initData from strs1 and image1 and passed to the
     * first fragment under the key tasks; tasks2 does the same for the second page.
     */
    private List<TaskTypeChildBean> tasks1 = new ArrayList<TaskTypeChildBean>();
    private List<TaskTypeChildBean> tasks2 = new ArrayList<TaskTypeChildBean>();

    private MyTaskTypePagerAdapter mPagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LinearLayout indicatorLayout;
    /**
     * There is one dot per pager page. initView sizes this array to 2 to match the two fragments.
     */
    private ImageView[] indicators;
    private int currentPosition;
    private ViewPager viewPager;

    /**
     * initData reads strs1 and image1 by the same index, so each name must sit at the same
     * position as its icon and both arrays must keep the same length. The same holds for strs2 and
     * image2.
     */
    private String[] strs1 = new String[]{"维修", "搬运", "家政", "兼职", "娱乐休闲体育", "建筑工程", "婚庆摄影", "IT软件"};
    private String[] strs2 = new String[]{"才艺特长", "育儿教育", "设计", "美容养生", "风水玄学", "曲苑杂坛", "网络科技", "其它"};
    private int[] image1 = new int[]{R.mipmap.ic_sousuoweixiu3x, R.mipmap.ic_sousuobanyun3x, R.mipmap.ic_sousuojiazheng3x, R.mipmap.ic_sousuojianzhi3x, R.mipmap.ic_sousuoyule3x, R.mipmap.ic_sousuojianzhu3x, R.mipmap.ic_sousuohunqing3x, R.mipmap.ic_sousuoit3x};
    private int[] image2 = new int[]{R.mipmap.ic_sousuocaiyi3x, R.mipmap.ic_sousuoyuer3x, R.mipmap.ic_sousuosheji3x, R.mipmap.ic_sousuomeirong3x, R.mipmap.ic_sousuofengshui3x, R.mipmap.ic_sousuoquyuan3x, R.mipmap.ic_sousuowangluo3x, R.mipmap.ic_qitarenwu3x};

    private TaskTypeParentAdapter tAdapter;
    private ListView listView;
    /**
     * There is one parent row per name in strs1. The clear button empties this list.
     */
    private List<TaskTypeParentBean> parents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_type);

        // initData must come first: initView hands tasks1, tasks2 and parents to the fragments and
        // the adapter, so running initView earlier would show empty pages and an empty list.
        initData();
        initView();
    }

    @Override
    public void initData() {

        for (int i = 0; i < strs1.length; i++) {
            TaskTypeChildBean ttBean = new TaskTypeChildBean();
            // Ids are the array index as text, so the first page gets ids 0 to 7 and the second
            // page reuses 0 to 7. An id alone does not tell the two pages apart.
            ttBean.setId("" + i);
            ttBean.setName(strs1[i]);
            ttBean.setImageRes(image1[i]);
            tasks1.add(ttBean);
        }

        for (int i = 0; i < strs2.length; i++) {
            TaskTypeChildBean ttBean = new TaskTypeChildBean();
            ttBean.setId("" + i);
            ttBean.setName(strs2[i]);
            ttBean.setImageRes(image2[i]);
            tasks2.add(ttBean);
        }

        // Parent rows reuse strs1 with index ids. For example, the parent at position 3 has id 3
        // and the same name as index 3 on the first page.
        for (int i = 0; i < strs1.length; i++) {
            TaskTypeParentBean parentBean = new TaskTypeParentBean();
            parentBean.setId("" + i);
            parentBean.setName(strs1[i]);

            parents.add(parentBean);
        }
    }

    @Override
    public void initView() {

        findViewById(R.id.iv_taskType_back).setOnClickListener(this);
        findViewById(R.id.tv_taskHistory_clear).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_taskType);
        indicatorLayout = (LinearLayout) findViewById(R.id.taskType_indicator);
        edit_task_type = (EditText) findViewById(R.id.edit_task_type);

        FragmentTaskType1 fragment1 = new FragmentTaskType1();
        Bundle bundle = new Bundle();
        // The cast works because the list is an ArrayList, which is Serializable. The fragment
        // gets the list under the key tasks.
        bundle.putSerializable("tasks", (Serializable) tasks1);
        fragment1.setArguments(bundle);

        FragmentTaskType1 fragment2 = new FragmentTaskType1();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("tasks", (Serializable) tasks2);
        fragment2.setArguments(bundle1);

        fragments.add(fragment1);
        fragments.add(fragment2);

        // There are two dots for the two fragments added just above, so adding a page means
        // growing this array too.
        indicators = new ImageView[2];

        // The soft keyboard shows a send action, and only that action triggers the search below.
        edit_task_type.setImeOptions(EditorInfo.IME_ACTION_SEND);
        edit_task_type.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The box's text is sent as the keyword body parameter exactly as typed,
                    // including when it is empty.
                    String str = edit_task_type.getText().toString();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("keyword", str);
                    // url is an instance field declared further down. Field initializers run
                    // before onCreate, so url is already set when this listener fires.
                    uploadByxUtils2(params, url);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_task_type.getWindowToken(), 0);
                }
                // Returning false lets the editor also run its default handling for the action.
                return false;
            }
        });
        for (int i = 0; i < indicators.length; i++) {
            // Each dot comes from its own inflated view_indicator layout. The ImageView inside it
            // is kept for setIndicator, and the whole view is added to the row.
            View view = LayoutInflater.from(this).inflate(R.layout.view_indicator, null);
            indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
            indicatorLayout.addView(view);
        }
        mPagerAdapter = new MyTaskTypePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mPagerAdapter);

        // The page listener is not attached yet and the pager starts on page 0, so the first dot
        // is marked here by hand.
        setIndicator(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                setIndicator(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        listView = (ListView) findViewById(R.id.lv_task_type);

        tAdapter = new TaskTypeParentAdapter(TaskType.this, parents, null);
        listView.setAdapter(tAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // Picking a parent returns result code 340 with its id. A search result returns
                // RESULT_OK, so the caller can tell the two answers apart by code.
                intent.putExtra("id", parents.get(position).getId());
                setResult(340, intent);
                finish();
            }
        });

    }

    private String url = "http://backend.example/Admin/Interface/taskSearch";

    /**
     * Posts the params to url with xUtils. A progress dialog is shown before sending and is closed
     * in both the success and the failure callback, so every outcome dismisses it.
     */
    private void uploadByxUtils2(RequestParams params, String url) {
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();

                        System.out.println(responseInfo.result.toString() + "=====111333");
                        String result = responseInfo.result.toString();
                        // A non-null body goes to parsonJson2, which decides through mHandler
                        // whether to return a result or show the no-data toast.
                        if (result != null) {

                            parsonJson2(result);

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDialog();
                        // On failure the library's message is shown as it is, and the screen stays
                        // open for another search.
                        Toast.makeText(TaskType.this, msg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Expects an object whose searchArr array holds task objects, and Gson maps each object to a
     * TaskBean by matching JSON keys to fields. For example, a body whose searchArr holds two
     * objects adds two TaskBeans to list, attaches list to parent and sends message 1. A body with
     * no searchArr, or with a searchArr that is not an array, sends message 2.
     */
    private void parsonJson2(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            JSONArray menuArr = obj.optJSONArray("searchArr");
            if (menuArr != null && !"".equals(menuArr) && !"null".equals(menuArr)) {
                // An empty searchArr skips this loop but still reaches message 1, so the caller
                // receives a parent with an empty list.
                for (int i = 0; i < menuArr.length(); i++) {
                    JSONObject json = menuArr.optJSONObject(i);
                    TaskBean taskBean = new TaskBean();
                    Gson gson = new Gson();
                    taskBean = gson.fromJson(json.toString(), TaskBean.class);
                    list.add(taskBean);
                }
                parent.setParentTaskList(list);
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is handled the same way as no results: message 2 shows the no-data
            // toast.
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * These fields are shared with the handler: parsonJson2 fills list and attaches it to parent,
     * and message 1 puts parent into the result intent.
     */
    TaskParentBean parent = new TaskParentBean();
    List<TaskBean> list = new ArrayList<>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 ends the screen with RESULT_OK and the parent extra. Message 2 only shows
            // a toast, so the user stays on this screen.
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("parent", parent);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                    Toast.makeText(TaskType.this, "无数据", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_taskType_back:
                finish();
                break;
            case R.id.tv_taskHistory_clear:
                // Clearing empties only the in-memory rows; initData rebuilds them the next time
                // this activity is created.
                parents.clear();
                tAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Resets every dot to the plain drawable, then marks the selected one. With two dots, position
     * 1 marks the second dot, while a position of 2 or more leaves all dots plain instead of
     * indexing out of bounds.
     */
    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.icon_point);
        }
        if (indicators.length > selectedPosition) {
            indicators[selectedPosition].setBackgroundResource(R.drawable.icon_point_pre);
        }
    }
}
