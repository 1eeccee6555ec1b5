/*
 * Offers price-range filters: a RecyclerView of preset ranges loaded from the server, plus two
 * text fields and a button for a custom range. onActivityCreated creates the datas list and
 * PriceListAdapter, then getData fills datas from the response. Tapping a preset row comes back as
 * onItemViewClick and reports that row's min, max and label. The button runs onClick, which checks
 * and adjusts the typed bounds, builds a label, hides the keyboard and reports them. Both paths
 * deliver to the OnOrderPriceSelectedListener that the host context must implement.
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
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrderPriceFilterFragment extends BaseFragment {
    /**
     * Receives both bounds as strings plus the text to display for the chosen range.
     */
    public interface OnOrderPriceSelectedListener {
        void onOrderPriceSelected(String min, String max, String show);
    }

    /**
     * One preset range from the server; the no-argument form starts every field as an empty
     * string.
     */
    public static class PriceBean {
        public String min, max, show;

        public PriceBean() {
            this("", "", "");
        }

        public PriceBean(String min, String max, String show) {
            this.min = min;
            this.max = max;
            this.show = show;
        }
    }

    /**
     * Backing list for PriceListAdapter and onItemViewClick, filled in place by getData.
     */
    private ArrayList<PriceBean> datas;

    private OnOrderPriceSelectedListener mListener;

    private RecyclerView recyclerView;
    private PriceListAdapter listAdapter;

    private TextInputEditText minEditText;
    private TextInputEditText maxEditText;

    public SelectOrderPriceFilterFragment() {
    }

    public static SelectOrderPriceFilterFragment newInstance() {
        SelectOrderPriceFilterFragment fragment = new SelectOrderPriceFilterFragment();
        return fragment;
    }

    private int index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_order_price_filter, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_select_order_price_filter_recyclerview);
        minEditText = (TextInputEditText) root.findViewById(R.id.fragment_select_order_price_filter_edit);
        maxEditText = (TextInputEditText) root.findViewById(R.id.fragment_select_order_price_filter_edit2);

        // The button's listener is this fragment, so presses arrive in onClick below.
        root.findViewById(R.id.fragment_select_order_price_filter_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        datas = new ArrayList<PriceBean>();
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(getActivity());
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(titlelLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The helper routes row clicks back to onItemViewClick.
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new PriceListAdapter(this, titleHelper);
        recyclerView.setAdapter(listAdapter);
        // Requested after the adapter exists, since the response callback notifies it.
        getData();
    }

    /**
     * Loads the preset ranges; each element of the data array becomes a PriceBean with its min,
     * its max and its name as the label. getJSONArray and getJSONObject throw on a missing or
     * wrong-typed entry, and the catch then only prints the stack trace.
     */
    private void getData() {
        NetTasks.getSkillsPriceFilter(getActivity(), myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                datas.clear();
                try {
                    // This local list shadows the field, which is why the append below names the
                    // outer instance explicitly.
                    ArrayList<PriceBean> datas = new ArrayList<>();
                    if ("1".equals(object.optString("result"))) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0, count = array == null ? 0 : array.length(); i < count; i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            PriceBean bean = new PriceBean();
                            bean.max = object1.optString("max");
                            bean.min = object1.optString("min");
                            bean.show = object1.optString("name");
                            datas.add(bean);
                        }
                        if (datas != null) {
                            SelectOrderPriceFilterFragment.this.datas.addAll(datas);
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // For a result other than "1", the server's info text, or a fixed fallback
                        // when it is empty, is passed to T.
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
                // Failures pass a fixed prefix joined to the handler's error text to T.
                T("获取价格筛选列表失败，" + error_msg);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener throws.
        if (context instanceof OnOrderPriceSelectedListener) {
            mListener = (OnOrderPriceSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnOrderPriceSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handles the custom-range button. Empty fields count as "0", and text that Double.parseDouble
     * rejects sends a fixed message to T and returns. The typed strings are passed on, not the
     * parsed numbers, so "5.0" stays "5.0". Example: min "50" with max "20" are both positive and
     * max is smaller, so max becomes "50" and the label is "50-50"; an empty min with max "100"
     * gives "0", "100" and "0-100".
     */
    @Override
    public void onClick(View v) {
        String min = minEditText.getText().toString();
        String max = maxEditText.getText().toString();

        min = TextUtils.isEmpty(min) ? "0" : min;
        max = TextUtils.isEmpty(max) ? "0" : max;

        double minPrice, maxPrice;
        try {
            minPrice = Double.parseDouble(min);
            maxPrice = Double.parseDouble(max);
        } catch (NumberFormatException e) {
            T("请输入正确的价格");
            return;
        }
        // An inverted range is corrected only when both bounds are positive; a bound of zero,
        // which is what an empty field becomes, disables the check.
        if (maxPrice > 0 && minPrice > 0) {
            if (maxPrice < minPrice) {
                max = min;
                maxEditText.setText(max);
            }
        }

        String show;
        // A negative bound changes the label: a negative min gives max plus the suffix, and a
        // negative max gives min plus the suffix. minPrice still holds the value parsed before the
        // swap, which is the same as min because the swap only changes max.
        if (minPrice < 0 && maxPrice < 0)
            show = "全部";
        else if (Double.parseDouble(min) < 0)
            show = max + "以下";
        else if (Double.parseDouble(max) < 0)
            show = min + "以上";
        else
            show = min + "-" + max;

        // Focus is cleared and the keyboard hidden for both fields before the result is reported.
        minEditText.clearFocus();
        maxEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(minEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(maxEditText.getWindowToken(), 0);

        if (mListener != null) {
            mListener.onOrderPriceSelected(min, max, show);
        }

    }

    /**
     * Reports a preset row by its adapter position; NO_POSITION means the row is no longer bound
     * to an item.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (mListener != null) {
            PriceBean bean = datas.get(holder.getAdapterPosition());
            mListener.onOrderPriceSelected(bean.min, bean.max, bean.show);
        }
    }

    /**
     * Preset row showing the range label; only taps on its text view are forwarded to the helper.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;

        private LItemTouchHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_select_order_filter_text);
            textView.setOnClickListener(this);
        }

        public void onBind(PriceBean bean) {
            textView.setText(bean.show);
        }

        @Override
        public void onClick(View v) {
            // The adapter sets the helper right after construction, before the row can be clicked.
            helper.onItemViewClick(this, v);
        }

        public void setHelper(LItemTouchHelper helper) {
            this.helper = helper;
        }
    }

    /**
     * Adapts datas to the preset list and gives every holder the same click helper.
     */
    private class PriceListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public PriceListAdapter(Fragment context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context.getContext());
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
            holder.onBind(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
}
