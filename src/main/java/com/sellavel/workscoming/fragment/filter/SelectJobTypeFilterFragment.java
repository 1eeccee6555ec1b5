/*
 * Shows a two-pane job-type picker: a ListView of category labels and title rows, and a
 * single-column RecyclerView of subtitle entries for the selected title. onActivityCreated binds
 * both adapters to the fragment's titleBeans and subtitleBeans lists, then calls getDate, whose
 * network callback flattens the nested JSON into titleBeans and fills subtitleBeans from the first
 * row. Tapping a title row (onItemClick) swaps in that title's subtitles and moves the selected
 * mark. A tap on a subtitle arrives through the LItemTouchHelper as onItemViewClick and goes to
 * the host's OnOrderTypeSelectedListener with the subtitle's id and name.
 */
package com.sellavel.workscoming.fragment.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.bean.OrderTypeTitleLableBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.holder.BaseHolderImpl;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OrderTypeSubtitleHolder;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectJobTypeFilterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Receives the id and display name of the chosen subtitle; onAttach requires the host context
     * to implement it.
     */
    public interface OnOrderTypeSelectedListener {
        void onOrderTypeSelected(String id, String title);
    }

    /**
     * Flat row list for the left ListView that mixes OrderTypeTitleLableBean header rows with
     * selectable title rows; TitleAdapter2 reads it directly, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<OrderTypeTitleBean> titleBeans;
    /**
     * Subtitles of the currently selected title; SubtitleAdapter and onItemViewClick both index
     * into this list, so RecyclerView positions map one to one onto it.
     */
    private ArrayList<OrderTypeSubtitleBean> subtitleBeans;

    private TitleAdapter2 titleAdapter;
    private SubtitleAdapter subtitleAdapter;

    private LItemTouchHelper titleHelper;

    /**
     * Set from the host context in onAttach, replaceable through the setter, and cleared in
     * onDetach so that later clicks report nothing.
     */
    private OnOrderTypeSelectedListener mListener;
    private ListView titleListView;
    private RecyclerView subtitleRecyclerView;
    private int thisPro = 0;

    public SelectJobTypeFilterFragment() {
    }

    public static SelectJobTypeFilterFragment newInstance() {
        SelectJobTypeFilterFragment fragment = new SelectJobTypeFilterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_job_lable_filter, container, false);
        titleListView = (ListView) root.findViewById(R.id.fragment_select_job_lable_filter_title);
        subtitleRecyclerView = (RecyclerView) root.findViewById(R.id.fragment_select_job_lable_filter_sub);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists are created before the adapters because both adapters read these fields on
        // every count and bind call.
        titleBeans = new ArrayList<OrderTypeTitleBean>();
        subtitleBeans = new ArrayList<OrderTypeSubtitleBean>();

        titleListView.setAdapter(titleAdapter = new TitleAdapter2(this));
        titleListView.setOnItemClickListener(this);

        // A grid with one span lays the subtitles out as a single vertical column.
        GridLayoutManager subtitlelGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        subtitlelGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        subtitleRecyclerView.setLayoutManager(subtitlelGridLayoutManager);
        subtitleRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The helper routes clicks inside subtitle rows back to this fragment's onItemViewClick.
        LItemTouchHelper subtitleHelper = LItemTouchHelper.newInstance(subtitleRecyclerView, this);
        subtitleAdapter = new SubtitleAdapter(this, subtitleHelper);
        subtitleRecyclerView.setAdapter(subtitleAdapter);

        // Called last so the response callback finds both adapters ready to be notified.
        getDate();
    }


    /**
     * Forwards a chosen subtitle to the listener and does nothing when no listener is set.
     */
    public void onButtonPressed(String id, String title) {
        if (mListener != null) {
            mListener.onOrderTypeSelected(id, title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws, so the fragment cannot
        // run without one.
        if (context instanceof OnOrderTypeSelectedListener) {
            mListener = (OnOrderTypeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnOrderTypeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handles taps on the left list. Example with rows [leading title, label A, title A1]: tapping
     * label A at position 1 steps to position 2 and selects A1, while tapping a label that is the
     * last row returns without changing anything.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skip label rows and select the next title row
        OrderTypeTitleBean typeTitleBean = titleBeans.get(position);
        while (typeTitleBean instanceof OrderTypeTitleLableBean) {
            position += 1;
            if (position >= titleBeans.size()) {
                return;
            }
            typeTitleBean = titleBeans.get(position);
        }
        // Cleared and refilled rather than reassigned, because SubtitleAdapter reads this same
        // list instance.
        subtitleBeans.clear();
        subtitleBeans.addAll(typeTitleBean.subBeans);
        subtitleAdapter.notifyDataSetChanged();

        for (OrderTypeTitleBean titleBean : titleBeans) {
            // Exactly one row ends up with TYPE_SELECTED, which OrderTypeTitleHolder draws in the
            // highlight color; every other row gets TYPE_UNSELECT and is drawn gray. Label rows too, but
            // TitleLableHolder never reads type.
            titleBean.type = titleBean == typeTitleBean ? OrderTypeTitleBean.TYPE_SELECTED : OrderTypeTitleBean.TYPE_UNSELECT;
        }
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Reached through the LItemTouchHelper for clicks inside subtitle rows; only clicks on the
     * item_order_type_sub view are reported.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        switch (v.getId()) {
            case R.id.item_order_type_sub:
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to a row, so there is no bean to
                // read.
                if (position == RecyclerView.NO_POSITION) {
                    break;
                }
                onButtonPressed(subtitleBeans.get(position).id,subtitleBeans.get(position).name);
                break;
        }
    }

    /**
     * Fetches the job-type tree and rebuilds both lists. With result "1" the rows become one fixed
     * leading title holding a single subtitle with id "0". Then, for each top-level data entry, a
     * label row from its title is added, followed by one title row per child, each child carrying
     * its own children as subtitles. Example: one entry with two children yields four rows:
     * leading title, label, title, title.
     */
    private void getDate() {
        NetTasks.getJobType(getActivity(), myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                titleBeans.clear();
                // Rows are collected in this separate list and appended to titleBeans only after
                // parsing ends.
                ArrayList<OrderTypeTitleBean> been = new ArrayList<>();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    // Created with TYPE_SELECTED so the first row is highlighted and matches the
                    // subtitles loaded below from titleBeans.get(0).
                    OrderTypeTitleBean titleBean = new OrderTypeTitleBean(OrderTypeTitleBean.TYPE_SELECTED);
                    titleBean.name = "全部";
                    titleBean.add(new OrderTypeSubtitleBean("全部", "0"));
                    been.add(titleBean);
                    // A missing data array gives a count of zero, leaving only the leading title.
                    for (int i = 0, titleCount = data == null ? 0 : data.length(); i < titleCount; i++) {
                        OrderTypeTitleLableBean bean = new OrderTypeTitleLableBean();
                        JSONObject object = data.optJSONObject(i);
                        bean.name = object.optString("title");
                        been.add(bean);

                        JSONArray title = object.optJSONArray("child");
                        for (int j = 0, titleCount2 = title == null ? 0 : title.length(); j < titleCount2; j++) {
                            OrderTypeTitleBean titleBean2 = new OrderTypeTitleBean(OrderTypeTitleBean.TYPE_UNSELECT);
                            JSONObject object2 = title.optJSONObject(j);
                            titleBean2.name = object2.optString("title");

                            JSONArray array = object2.optJSONArray("child");
                            for (int k = 0, count = array == null ? 0 : array.length(); k < count; k++) {
                                JSONObject object3 = array.optJSONObject(k);
                                titleBean2.add(new OrderTypeSubtitleBean(object3.optString("title"), object3.optString("id")));
                            }
                            been.add(titleBean2);
                        }
                    }

                    if (been != null) {
                        titleBeans.addAll(been);
                    }
                    subtitleBeans.clear();
                    // On this path titleBeans holds at least the leading title, so its subtitles
                    // are the ones shown first.
                    if (titleBeans.size() > 0) {
                        subtitleBeans.addAll(titleBeans.get(0).subBeans);
                    }
                    titleAdapter.notifyDataSetChanged();
                    subtitleAdapter.notifyDataSetChanged();
                } else {
                    // For a result other than "1", the server's info text, or a fixed fallback
                    // when it is empty, is passed to T.
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "无可用数据";
                    }
                    T(info);
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Transport failures pass the handler's error message to T.
                T(error_msg);
            }
        });
    }

    /************************************
     * 内部类的ViewHolder、adapter的定义
     ************************************/
    private class OrderTypeTitleHolder extends BaseHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView iconView;

        /**
         * Holder for selectable title rows; the icon view is hidden for every row, so these rows
         * show text only.
         */
        public OrderTypeTitleHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_job_lable_title_name);
            iconView = (ImageView) itemView.findViewById(R.id.item_job_lable_title_img);
            iconView.setVisibility(View.GONE);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            OrderTypeTitleBean b = (OrderTypeTitleBean) bean;
            nameView.setText(b.name);
            // A selected row uses the bean's own color, with a fixed ARGB value when color is 0; a
            // type value outside both cases keeps whatever color the recycled view last had.
            switch (b.type) {
                case OrderTypeTitleBean.TYPE_UNSELECT:
                    nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    break;
                case OrderTypeTitleBean.TYPE_SELECTED:
                    nameView.setTextColor(b.color == 0 ? 0xff00c3ea : b.color);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // TitleAdapter2 binds with a null helper, so this forwards nothing from the left list,
            // and title taps go through onItemClick instead.
            if (helper != null) {
                helper.onItemViewClick(this, view);
            }
        }
    }

    /**
     * Header row for a category label; it is never selected because onItemClick steps past label
     * beans.
     */
    private class TitleLableHolder extends BaseHolderImpl {
        private TextView titleView;

        public TitleLableHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_job_lable_title);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            // The instanceof check leaves the text unchanged for any other bean type.
            if (bean instanceof OrderTypeTitleLableBean) {
                OrderTypeTitleLableBean lableBean = (OrderTypeTitleLableBean) bean;
                titleView.setText(lableBean.name);
            }
        }
    }

    /**
     * Adapts subtitleBeans to the right-hand RecyclerView; each holder gets the fragment's Glide
     * RequestManager at creation and the click helper on every bind.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<OrderTypeSubtitleHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public SubtitleAdapter(Fragment context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context.getContext());
            this.helper = helper;
            // Glide.with(fragment) ties image loading to this fragment's lifecycle.
            requestManager = Glide.with(context);
        }

        @Override
        public OrderTypeSubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderTypeSubtitleHolder holder = new OrderTypeSubtitleHolder(inflater.inflate(R.layout.item_job_type_sub, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderTypeSubtitleHolder holder, int position) {
            holder.onBind(subtitleBeans.get(position), helper);
        }

        @Override
        public int getItemCount() {
            return subtitleBeans.size();
        }
    }

    /**
     * ListView adapter over titleBeans that gives label rows and title rows different layouts,
     * choosing the kind per row in getItemViewType.
     */
    private class TitleAdapter2 extends BaseAdapter {
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_LABLE = 1;

        private LayoutInflater inflater;

        private RequestManager requestManager;

        public TitleAdapter2(Fragment context) {
            inflater = LayoutInflater.from(context.getContext());
            requestManager = Glide.with(context);
        }


        @Override
        public int getCount() {
            return titleBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each new row view stores its holder as its tag so getView can find it again when the
         * view is recycled.
         */
        private BaseHolder createHolder(int type, View convertView, ViewGroup parent) {
            BaseHolder holder;
            switch (type) {
                case TYPE_LABLE:
                    holder = new TitleLableHolder(inflater.inflate(R.layout.item_job_lable, parent, false));
                    break;
                case TYPE_TITLE:
                default:
                    holder = new OrderTypeTitleHolder(inflater.inflate(R.layout.item_job_type_title, parent, false));
                    break;
            }
            holder.setRequestManager(requestManager);
            holder.itemView.setTag(holder);
            return holder;
        }

        /**
         * getViewTypeCount is not overridden, so ListView may hand back a recycled row of either
         * kind. The instanceof checks build a fresh holder and view when the recycled one does not
         * match, for example a title view offered for a label position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            BaseHolder holder;
            if (convertView == null) {
                holder = createHolder(type, convertView, parent);
                convertView = holder.itemView;
            } else {
                holder = (BaseHolder) convertView.getTag();
                switch (type) {
                    case TYPE_LABLE:
                        if (!(holder instanceof TitleLableHolder)) {
                            holder = createHolder(type, convertView, parent);
                            convertView = holder.itemView;
                        }
                        break;
                    case TYPE_TITLE:
                    default:
                        if (!(holder instanceof OrderTypeTitleHolder)) {
                            holder = createHolder(type, convertView, parent);
                            convertView = holder.itemView;
                        }
                        break;
                }
            }

            // Binding with a null helper keeps title selection on the ListView item-click path.
            holder.onBind(titleBeans.get(position), null);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Label beans get TYPE_LABLE; every other bean, including the leading title, gets
            // TYPE_TITLE.
            return titleBeans.get(position) instanceof OrderTypeTitleLableBean ? TYPE_LABLE : TYPE_TITLE;
        }
    }

    public OnOrderTypeSelectedListener getOnOrderTypeSelectedListener() {
        return mListener;
    }

    /**
     * Replaces the listener taken in onAttach; onDetach still clears it.
     */
    public void setOnOrderTypeSelectedListener(OnOrderTypeSelectedListener mListener) {
        this.mListener = mListener;
    }
}
