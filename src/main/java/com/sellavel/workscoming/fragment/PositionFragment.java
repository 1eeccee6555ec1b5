/*
 * Shows the logged-in user's saved jobs in a pull-to-refresh list and swaps to an empty-state
 * panel when nothing is saved. Each resume posts a list request, and a long press on a row asks
 * for confirmation and then posts a cancel request for that row's collect ID. Both requests go
 * through one POST helper whose type tag picks the JSON parser, and each parser reports back by
 * sending a numeric code to myHandler. The adapter is built over positionList itself, so the list
 * is changed in place and then followed by notifyDataSetChanged.
 */
package com.sellavel.workscoming.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.CompanyHome;
import com.sellavel.workscoming.adapter.PositionAdapter;
import com.sellavel.workscoming.bean.Job;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * 收藏职位
 */
public class PositionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "PositionFragment";

    private View view;//根视图
    private ListView lv_position;
    private PositionAdapter mAdapter;
    /**
     * Shared with the adapter by reference. It is cleared and refilled on each successful load and
     * loses one item on a successful delete.
     */
    private List<Job> positionList = new ArrayList<>();//收藏集合
    private SwipeRefreshLayout swipe_refresh_position;

    /**
     * Message code for the delayed pull-to-refresh tick. The other codes used with myHandler are
     * 3, 4, 70 and 71.
     */
    private static final int REFRESH_COMPLETE = 0X110;//刷新

    private View nodate;
    private ImageView iv_nodate;
    private TextView tv_nodate;

    /**
     * Holds the collect ID last sent for deletion so that the success message (code 3) can find
     * the row to drop.
     */
    private String deleteCollectId;
    public PositionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_position, container, false);
        initView();
        return view;
    }

    private void initData() {

    }

    private void initView() {
        lv_position = (ListView) view.findViewById(R.id.lv_position);
        mAdapter = new PositionAdapter(getActivity(), positionList);
        lv_position.setAdapter(mAdapter);
        lv_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyHome.class);
                // The job's position ID is passed under the key "id". The position indexes
                // positionList directly, which matches the rows because the adapter is backed by
                // that list.
                intent.putExtra("id", positionList.get(position).getPositionID());
                startActivity(intent);
            }
        });
        lv_position.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog(position);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        //下拉刷新
        swipe_refresh_position = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_position);
        swipe_refresh_position.setOnRefreshListener(this);
        swipe_refresh_position.setColorSchemeResources(
                android.R.color.holo_purple, android.R.color.holo_blue_bright,//下拉颜色设置
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        //无数据界面
        nodate = view.findViewById(R.id.position_nodate);
        iv_nodate = (ImageView) view.findViewById(R.id.iv_nodate);
        tv_nodate = (TextView) view.findViewById(R.id.tv_nodate);
        iv_nodate.setImageResource(R.mipmap.ic_shoucangweikong3x);
        tv_nodate.setText("暂未收藏");
        // Stays hidden until updateView decides, after a response or failure, whether the list is
        // empty.
        nodate.setVisibility(View.GONE);
    }
    private void showDialog(final int index) {
        // The ID is read when the dialog opens, so confirming later deletes the row the user
        // pressed even if a refresh has rebuilt the list in the meantime.
        final String collectId = positionList.get(index).getCollectID();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("取消收藏？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String id = collectId;
                deleteCollectId = id;
                System.out.println("删除的id：======" + id);
                doDeleteFavor(id);
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // doApply reads loginUser's ID, so no request is made while nobody is logged in. Because
        // this runs on every resume, returning to the fragment always fetches the list again.
        if(MyApplication.loginUser != null){
            doApply();
        }
    }

    private void doApply() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("type", "1");
        System.out.println("id==##==" + MyApplication.loginUser.getUserId());
        uploadByxUtils(params, "http://app.example/Admin/Interface/myCollect", "doApply");
    }

    private void doDeleteFavor(String id) {
        RequestParams params = new RequestParams();
        // Requires a logged-in user; rows only exist after doApply has run with loginUser set.
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        params.addBodyParameter("collectId", id);
        System.out.println("collectId#==" + id + "====userId" + MyApplication.loginUser.getUserId());
        uploadByxUtils(params, "http://app.example/Admin/Interface/cancel_collect", "doDeleteFavor");
    }
    /**
     * A new HttpUtils is created for each call. The type tag is carried into the callback only so
     * parsonJson can route the body to the right parser. A transport failure sends code 70, which
     * only re-evaluates the empty view.
     */
    private void uploadByxUtils(RequestParams params, String url, final String type) {
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(TAG + "====" + responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        if (result != null) {
                            parsonJson(result, type);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("info", "onFailure: " + error.getExceptionCode() + ":" + msg);
                        myHandler.sendEmptyMessage(70);
                    }
                });
    }
    /**
     * Any type other than the two known tags is ignored.
     */
    protected void parsonJson(String result, String type) {
        if ("doApply".equals(type)) {
            parsonJsonResult(result);
        }else if ("doDeleteFavor".equals(type)) {
            parsonDeleteResult(result);
        }
    }

    private void parsonDeleteResult(String result) {
        try {
            JSONObject obj =new JSONObject(result);
            // A result of "1" counts as success (code 3); anything else, including a missing
            // field, gives code 4. A body that is not JSON is only printed, so no toast appears.
            String getResult=obj.optString("result");
            if("1".equals(getResult)){
                myHandler.sendEmptyMessage(3);
            }else{
                myHandler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parsonJsonResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                // optJSONArray returns null when the key is absent. The length call then throws
                // into the catch below, and the previous rows stay in place.
                JSONArray oneCellArr = obj.optJSONArray("oneCellArr");
                // The list is cleared only after result is "1", so an error response keeps the old
                // rows on screen.
                positionList.clear();
                for (int i = 0; i < oneCellArr.length(); i++) {
                    JSONObject jsonChild = oneCellArr.optJSONObject(i);
                    Job job = new Job();
                    Gson gson = new Gson();
                    job = gson.fromJson(jsonChild.toString(), Job.class);
                    positionList.add(job);
                }
                // For example, two objects in oneCellArr leave two Jobs, and code 71 shows the
                // list. An empty array leaves size 0, and code 71 shows the empty-state panel
                // instead.
                mAdapter.notifyDataSetChanged();
                myHandler.sendEmptyMessage(71);
            } else {
                myHandler.sendEmptyMessage(70);
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateView();
        }
    }
    /**
     * Chooses between the list and the empty panel purely from positionList's current size.
     */
    private void updateView() {
        Log.i(TAG, "updateView: size===" + positionList.size());
        if (positionList.size() > 0) {
            nodate.setVisibility(View.GONE);
            lv_position.setVisibility(View.VISIBLE);
        } else {
            nodate.setVisibility(View.VISIBLE);
            lv_position.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Every list and visibility update after a response passes through here, except the catch in
     * parsonJsonResult.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE://下拉刷新定时
                    // Starts a new request, then at once notifies with the current rows and stops
                    // the spinner. The spinner therefore ends without waiting for the response;
                    // the new data arrives later through code 71.
                    doApply();
                    mAdapter.notifyDataSetChanged();
                    swipe_refresh_position.setRefreshing(false);
                    break;
                case 3://删除成功
                    if (deleteCollectId != null) {
                        // Removes only the first row whose collect ID matches. If no row matches,
                        // the list is unchanged but the success toast still shows.
                        for (int i = 0; i < positionList.size(); i++) {
                            if (deleteCollectId.equals(positionList.get(i).getCollectID())) {
                                positionList.remove(i);
                                break;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    updateView();
                    break;
                case 4://删除失败
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    updateView();
                    break;
                case 70:
                    updateView();
                    break;
                case 71:
                    updateView();
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {//下拉刷新回调
        // The 2000 ms delay is the only time the spinner is guaranteed to show before the handler
        // stops it.
        myHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);//设置刷新时间为2秒
    }
}
