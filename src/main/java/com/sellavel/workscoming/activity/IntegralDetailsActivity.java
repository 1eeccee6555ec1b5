/*
 * Fetches the logged-in user's points history and shows it in a vertical RecyclerView, swapping in
 * a placeholder view when there is nothing to show. onCreate sets the header, then initView finds
 * the views, sets the layout manager and sends the request, and only then is MyAdapter created and
 * attached. The success callback passes the body to parsonJson, which sets list or placeholder
 * visibility from the "result" code and appends rows to mlist, the list MyAdapter reads. Request
 * failures and bodies that fail to parse show the placeholder.
 */
package com.sellavel.workscoming.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellavel.workscoming.BaseActivity;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyAdapter mAdapter;
    /**
     * Holds the rows MyAdapter shows. parsonJson only appends to it, so each successful response
     * adds to what is already listed.
     */
    private List<IntegealBean> mlist = new ArrayList<>();
    private TextView view_main_middle_title;
    private String url = "http://api.example/Admin/Interface/integral_detail_list";
    /**
     * The placeholder shown in place of the list for result codes "0" and "2", request failure or
     * a parse error.
     */
    private View include_place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_details);
        findViewById(R.id.view_main_left).setOnClickListener(this);
        view_main_middle_title = (TextView) findViewById(R.id.view_main_middle_title);
        view_main_middle_title.setText("积分明细");
        initData();
        initView();

        // The request was already sent in initView, and parsonJson calls
        // mAdapter.notifyDataSetChanged, so this depends on the adapter being assigned before the
        // response is handled.
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        include_place = findViewById(R.id.include_place);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //请求积分明细
        RequestParams params = new RequestParams();
        // Reads the id from the static MyApplication.loginUser, so a logged-in user must be set
        // before this screen opens.
        params.addBodyParameter("userId", MyApplication.loginUser.getUserId());
        uploadByxUtils(params, url);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_main_left:
                finish();
                break;
        }
    }


    /**
     * Binds one IntegealBean per row from mlist, and its item count follows mlist.size().
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means layout_ attributes on the item layout's root are
            // not applied against the RecyclerView.
            View v = LayoutInflater.from(IntegralDetailsActivity.this).inflate(R.layout.item_integal_details, null);
            MyHolder holder = new MyHolder(v);
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder holder1 = (MyHolder) holder;
            ((MyHolder) holder).name.setText(mlist.get(position).getName());
            ((MyHolder) holder).change.setText(mlist.get(position).getChange());
            ((MyHolder) holder).number.setText(mlist.get(position).getNumber());
            ((MyHolder) holder).time.setText(mlist.get(position).getTime());
            // The first row gets 12dp of top padding, the last row gets 12dp of bottom padding
            // with its divider view hidden, and middle rows get no padding with the divider shown.
            // With a single row, position 0 matches first, so that row gets top padding and keeps
            // its divider. Rows are recycled, so every branch sets both padding and visibility to
            // undo a previous binding.
            if (position == 0) {
                ((MyHolder) holder).view.setVisibility(View.VISIBLE);
                ((MyHolder) holder).item_lay.setPadding(0, DisplayUtil.dp2px(IntegralDetailsActivity.this, 12), 0, 0);
            } else if (position == mlist.size() - 1) {
                ((MyHolder) holder).item_lay.setPadding(0, 0, 0, DisplayUtil.dp2px(IntegralDetailsActivity.this, 12));
                ((MyHolder) holder).view.setVisibility(View.GONE);
            } else {
                ((MyHolder) holder).view.setVisibility(View.VISIBLE);
                ((MyHolder) holder).item_lay.setPadding(0, 0, 0, 0);
            }

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        private class MyHolder extends RecyclerView.ViewHolder {
            TextView name, number, change, time;
            View view, item_lay;

            public MyHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                number = (TextView) itemView.findViewById(R.id.number);
                change = (TextView) itemView.findViewById(R.id.change);
                time = (TextView) itemView.findViewById(R.id.time);
                item_lay = itemView.findViewById(R.id.item_lay);
                view = itemView.findViewById(R.id.view);
            }
        }
    }

    /**
     * Shows the progress dialog and closes it in both callbacks. A failure also hides the list and
     * shows the placeholder.
     */
    private void uploadByxUtils(RequestParams params, String url) {
        HttpUtils http = new HttpUtils();
        showDialog();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDialog();

                        System.out.println("=======111" + responseInfo.result.toString());
                        String result = responseInfo.result.toString();
                        if (result != null) {
                            parsonJson(result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        closeDialog();
                        recyclerView.setVisibility(View.GONE);
                        include_place.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Result code "1" shows the list, while "0" and "2" show the placeholder; any other value
     * leaves visibility unchanged. Rows are read from "info" whatever the code is.
     */
    protected void parsonJson(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);

            String res = jsonObject.optString("result");
            if ("0".equals(res)) {
                recyclerView.setVisibility(View.GONE);
                include_place.setVisibility(View.VISIBLE);
            } else if ("1".equals(res)) {
                recyclerView.setVisibility(View.VISIBLE);
                include_place.setVisibility(View.GONE);
            } else if ("2".equals(res)) {
                recyclerView.setVisibility(View.GONE);
                include_place.setVisibility(View.VISIBLE);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("info");
            // optJSONArray returns null when "info" is missing or is not an array. In that case no
            // rows are added and no refresh is sent.
            if (jsonArray != null && !"".equals(jsonArray) && !"null".equals(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    IntegealBean bean = new IntegealBean();
                    jsonObject = jsonArray.optJSONObject(i);
                    String operation = jsonObject.optString("operation");
                    String now_integral = jsonObject.optString("now_integral");
                    String operation_num = jsonObject.optString("operation_num");
                    String addtime = jsonObject.optString("addtime");
                    // Maps "operation" to name, "now_integral" to change, "operation_num" to
                    // number and "addtime" to time, and MyAdapter puts each into the TextView with
                    // the same name. A missing key becomes an empty string through optString.
                    bean.setName(operation);
                    bean.setChange(now_integral);
                    bean.setNumber(operation_num);
                    bean.setTime(addtime);
                    mlist.add(bean);
                    System.out.println(mlist.size() + "======");
                }
                // A single refresh runs after all rows are appended.
                mAdapter.notifyDataSetChanged();
            }


        } catch (JSONException e) {
            // A parse error hides the list and shows the placeholder, and keeps any rows already
            // in mlist.
            e.printStackTrace();
            recyclerView.setVisibility(View.GONE);
            include_place.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Holds the four display strings of one points row.
     */
    private class IntegealBean {
        private String name;
        private String number;
        private String time;
        private String change;

        public String getName() {
            return name;
        }

        public IntegealBean() {
            super();
        }

        public IntegealBean(String name, String number, String time, String change) {
            this.name = name;
            this.number = number;
            this.time = time;
            this.change = change;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }
    }
}
