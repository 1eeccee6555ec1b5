/*
 * Shows a vertical list of scope filter choices loaded from the server and reports the tapped
 * choice to the host activity. onActivityCreated builds the list and starts the request, and the
 * success handler refills the shared datas list that both the adapter and the click handler read.
 * A click on a row's text goes from the holder to the LItemTouchHelper built with this fragment.
 * onItemViewClick then turns the row position into a value and name for the listener, which
 * onAttach requires the host to implement.
 */
package com.sellavel.workscoming.fragment.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SelectOrderScopeFilterFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ScopeListAdapter listAdapter;
    /**
     * Created in onActivityCreated before the adapter is attached, since getItemCount reads its
     * size.
     */
    private ArrayList<StringNameValueBean> datas;
    /**
     * Set from the host in onAttach and cleared in onDetach, so a click after detach reaches no
     * listener.
     */
    private OnOrderScopeSelectedListener mListener;

    public static SelectOrderScopeFilterFragment newInstance() {
        SelectOrderScopeFilterFragment fragment = new SelectOrderScopeFilterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_order_scope_filter, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_select_order_scope_filter_recyclerview);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        datas = new ArrayList<>();
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(getActivity());
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(titlelLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new ScopeListAdapter(this, titleHelper);
        recyclerView.setAdapter(listAdapter);
        // Requested only after the adapter is attached, so the response handler has an adapter to
        // notify.
        getData();
    }

    private void getData() {
        NetTasks.getSkillsScopeFilter(getActivity(), myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                // Clearing first makes a reload replace the rows instead of appending to them;
                // parsed rows go into a separate list and are copied in only after the whole array
                // is read.
                datas.clear();
                ArrayList<StringNameValueBean> arrayList = new ArrayList<>();
                try {
                    // A result of "1" marks success; any other value, including a missing one,
                    // shows the server's info text or a default message instead.
                    if ("1".equals(object.optString("result"))) {
                        // getJSONArray throws when data is absent or not an array; the exception
                        // is only printed, so the list stays cleared.
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            StringNameValueBean bean = new StringNameValueBean();
                            // Each element keeps its value and name as they are; missing fields
                            // become empty strings through optString.
                            bean.setValue(obj.optString("value"));bean.setName(obj.optString("name"));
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
                T("获取范围搜索列表失败，" + error_msg);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once.
        if (context instanceof OnOrderScopeSelectedListener) {
            mListener = (OnOrderScopeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOrderScopeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // NO_POSITION means the holder is no longer tied to a row, for example during a data
        // refresh; indexing datas with it would throw.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (mListener != null) {
            // Sends the row's value first and its shown name second.
            mListener.onOrderScopeSelected(datas.get(holder.getAdapterPosition()).getValue(), datas.get(holder.getAdapterPosition()).getName());
        }
    }

    public interface OnOrderScopeSelectedListener {
        void onOrderScopeSelected(String value, String name);
    }

    private class ScopeListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        ScopeListAdapter(Fragment context, LItemTouchHelper helper) {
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
            // Rows show the name; the value is only sent out on click.
            holder.onBind(datas.get(position).getName());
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
}
