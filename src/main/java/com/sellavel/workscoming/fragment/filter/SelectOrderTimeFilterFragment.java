/*
 * Shows a vertical list of time filter choices, plus a field for a custom number of hours when the
 * type is Order, and reports the choice to the host activity. The TimeType given at creation
 * decides which server request fills the list and whether the custom field shows, and it survives
 * recreation through the saved state bundle. Both response handlers refill the shared datas list,
 * storing each element's JSON value in the bean's name and its JSON name in the bean's value. A
 * row tap or a button click then calls the listener that onAttach requires the host to implement.
 */
package com.sellavel.workscoming.fragment.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrderTimeFilterFragment extends BaseFragment {
    private static final int GET_DATA = 200;
    private static final int GET_DATA_ERROR = 201;
    private static final String STATE_TIME_TYPE = "time_type";
    private RecyclerView recyclerView;
    private TextInputEditText editText;
    private View diyLayout;
    private TimeListAdapter listAdapter;
    private ArrayList<StringNameValueBean> datas;
    private OnOrderTimeSelectedListener mListener;
    private int index = 0;
    /**
     * Defaults to Skills; a null type is treated as Skills both when hiding the custom field and
     * when picking the request.
     */
    private TimeType timeType = TimeType.Skills;

    public static SelectOrderTimeFilterFragment newInstance(TimeType timeType) {
        SelectOrderTimeFilterFragment fragment = new SelectOrderTimeFilterFragment();
        // The type is kept in a field rather than the arguments bundle, so onSaveInstanceState and
        // onCreate must carry it across recreation.
        fragment.setTimeType(timeType);
        return fragment;
    }

    /**
     * Leaves timeType at its Skills default.
     */
    public static SelectOrderTimeFilterFragment newInstance() {
        SelectOrderTimeFilterFragment fragment = new SelectOrderTimeFilterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_order_time_filter, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_select_order_time_filter_recyclerview);
        editText = (TextInputEditText) root.findViewById(R.id.fragment_select_order_time_filter_edit);
        diyLayout = root.findViewById(R.id.fragment_select_order_time_filter_diy);
        // The button is handled by this fragment's onClick, which submits the typed hours.
        root.findViewById(R.id.fragment_select_order_time_filter_btn).setOnClickListener(this);
        // The custom hours input stays visible only for Order.
        if (timeType == null || timeType == TimeType.Skills) {
            diyLayout.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the adapter is attached, since getItemCount reads its size; each call
        // starts from a fresh empty list.
        datas = new ArrayList<>();
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(getActivity());
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(titlelLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new TimeListAdapter(this, titleHelper);
        recyclerView.setAdapter(listAdapter);
        getData();
    }

    private void getData() {
        // Order loads the order time list; Skills or null loads the skills list. Both handlers
        // parse the response the same way.
        if (timeType == null || timeType == TimeType.Skills) {
            getSkillsData();
        } else {
            getOrderData();
        }
    }

    private void getOrderData() {
        NetTasks.getOrderTimeFilter(getActivity(), myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                datas.clear();
                ArrayList<StringNameValueBean> arrayList = new ArrayList<>();
                try {
                    // A result of "1" marks success; otherwise the server's info text or a default
                    // message is shown.
                    if ("1".equals(object.optString("result"))) {
                        // optJSONArray yields null when data is missing, which is read as an empty
                        // list rather than an error.
                        JSONArray array = object.optJSONArray("data");
                        int length = array == null ? 0 : array.length();
                        for (int i = 0; i < length; i++) {
                            // getString throws when an element lacks value or name; the exception
                            // is only printed, which stops the parse with datas still cleared.
                            JSONObject obj = array.getJSONObject(i);
                            StringNameValueBean bean = new StringNameValueBean();
                            // The JSON value goes into the name and the JSON name into the value.
                            // The adapter shows getValue, the JSON name, and onItemViewClick sends
                            // getName as the value, so each pair reaches the listener as JSON
                            // value then JSON name.
                            bean.setName(obj.getString("value"));
                            bean.setValue(obj.getString("name"));
                            arrayList.add(bean);
                        }
                        if (arrayList != null)
                            datas.addAll(arrayList);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        String info = object.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "获取数据失败，暂无错误描述";
                        }
                        T(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The failure text is shown as it comes, with no prefix.
                T(error_msg);
            }
        });
    }

    private void getSkillsData() {
        NetTasks.getSkillsTimeFilter(getActivity(), myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                datas.clear();
                ArrayList<StringNameValueBean> arrayList = new ArrayList<>();
                try {
                    if ("1".equals(object.optString("result"))) {
                        JSONArray array = object.optJSONArray("data");
                        int length = array == null ? 0 : array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            StringNameValueBean bean = new StringNameValueBean();
                            // Same crossed mapping as the order list: JSON value into name, JSON
                            // name into value.
                            bean.setName(obj.getString("value"));
                            bean.setValue(obj.getString("name"));
                            arrayList.add(bean);
                        }
                        if (arrayList != null)
                            datas.addAll(arrayList);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        String info = object.optString("info");
                        if (TextUtils.isEmpty(info)) {
                            info = "获取数据失败，暂无错误描述";
                        }
                        T(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once.
        if (context instanceof OnOrderTimeSelectedListener) {
            mListener = (OnOrderTimeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOrderTimeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detach reach no listener.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        String time = editText.getText().toString().trim();
        // Blank input becomes "-1". Typed "8" is sent as value "8" with name "8小时", and blank
        // input as "-1" and "-1小时". The text is not checked to be a number.
        time = TextUtils.isEmpty(time) ? "-1" : time;
        // The keyboard is hidden before reporting, whether or not a listener is attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (mListener != null) {
            mListener.onOrderTimeSelected(time, time + "小时");
        }
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // NO_POSITION means the holder is no longer tied to a row, for example during a refresh;
        // indexing datas with it would throw.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (mListener != null) {
            // Sends the bean's name, which holds the JSON value, as value, and the bean's value,
            // which holds the JSON name, as name.
            mListener.onOrderTimeSelected(datas.get(holder.getAdapterPosition()).getName(), datas.get(holder.getAdapterPosition()).getValue());
        }
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type saved by onSaveInstanceState when the system recreates the fragment
        // through its no-argument constructor, which would otherwise fall back to Skills.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TIME_TYPE)) {
            timeType = (TimeType) savedInstanceState.getSerializable(STATE_TIME_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TIME_TYPE, timeType);
    }

    public interface OnOrderTimeSelectedListener {
        void onOrderTimeSelected(String value, String name);
    }

    private class TimeListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public TimeListAdapter(Fragment context, LItemTouchHelper helper) {
            this.inflater = LayoutInflater.from(context.getContext());
            this.helper = helper;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_select_order_filter, parent, false));
            holder.setHelper(helper);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Shows getValue, which holds the element's JSON name field.
            holder.onBind(datas.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LItemTouchHelper helper;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.item_select_order_filter_text);
            // Only the text view takes clicks, not the whole row.
            textView.setOnClickListener(this);
        }

        public void setHelper(LItemTouchHelper helper) {
            this.helper = helper;
        }

        public void onBind(String bean) {
            this.textView.setText(bean);
        }

        @Override
        public void onClick(View v) {
            // helper is set by onCreateViewHolder right after construction, so it is present by
            // the time a click arrives.
            helper.onItemViewClick(this, v);
        }
    }

    public enum TimeType {
        Skills, Order
    }
}
