/*
 * Shows a two-pane picker of order types: a ListView of titles beside a two-column grid of the
 * selected title's subtitles, both filled from one NetTasks.getOrderType response. The fragment
 * owns titleBeans and subtitleBeans, and both adapters read those lists directly, so each change
 * to them is followed by notifyDataSetChanged. Tapping a title copies its subBeans into
 * subtitleBeans and moves the highlight to it. Tapping a subtitle passes that subtitle's id and
 * name to the OnOrderTypeSelectedListener, which the host context must implement because onAttach
 * throws otherwise.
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
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OrderTypeSubtitleHolder;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrderTypeFilterFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ListView titleListView;
    private RecyclerView subtitleRecyclerView;

    /**
     * All titles, each carrying its own subBeans; once loading succeeds, index 0 is the built-in
     * entry.
     */
    private ArrayList<OrderTypeTitleBean> titleBeans;
    /**
     * Subtitles of the highlighted title only. The list is cleared and refilled rather than
     * replaced, so SubtitleAdapter keeps reading the same list object.
     */
    private ArrayList<OrderTypeSubtitleBean> subtitleBeans;

    private LItemTouchHelper titleHelper;
    private TitleAdapter2 titleAdapter;
    private SubtitleAdapter subtitleAdapter;

    private int thisPro = 0;

    /**
     * Receiver of the chosen subtitle; set from the host context in onAttach and cleared in
     * onDetach.
     */
    private OnOrderTypeSelectedListener mListener;

    public SelectOrderTypeFilterFragment() {
        // Required empty public constructor
    }

    public static SelectOrderTypeFilterFragment newInstance() {
        SelectOrderTypeFilterFragment fragment = new SelectOrderTypeFilterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_order_type_filter, container,
                false);
        titleListView = (ListView)root.findViewById(R.id.fragment_select_order_type_filter_title);
        subtitleRecyclerView = (RecyclerView)root.findViewById(R.id.fragment_select_order_type_filter_sub);
        return root;
    }

    /**
     * Both lists are created here, so they are null until this runs. getDate is started last
     * because its callback writes into both lists and notifies both adapters.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBeans = new ArrayList<>();
        subtitleBeans = new ArrayList<>();

        titleListView.setAdapter(titleAdapter = new TitleAdapter2(this));
        titleListView.setOnItemClickListener(this);

        // Subtitles are laid out two per row and scroll vertically.
        GridLayoutManager subtitlelGridLayoutManager = new GridLayoutManager(getActivity(),2);
        subtitlelGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        subtitleRecyclerView.setLayoutManager(subtitlelGridLayoutManager);
        subtitleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper takes this fragment as its second argument, and SubtitleAdapter passes it to
        // each holder on every bind.
        LItemTouchHelper subtitleHelper = LItemTouchHelper.newInstance(subtitleRecyclerView,this);
        subtitleAdapter = new SubtitleAdapter(this,subtitleHelper);
        subtitleRecyclerView.setAdapter(subtitleAdapter);
        getDate();
    }

    /**
     * Forwards a subtitle choice to mListener, and does nothing when no listener is attached, for
     * example after onDetach.
     */
    public void onButtonPressed(String id,String name) {
        if (mListener != null) {
            mListener.onOrderTypeSelected(id,name);
        }
    }

    /**
     * Any context that doesn't implement OnOrderTypeSelectedListener fails here with a
     * RuntimeException, so the fragment can only be hosted by a context that implements it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOrderTypeSelectedListener) {
            mListener = (OnOrderTypeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOrderTypeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handles a tap on title row i: it refills the grid from that title's subBeans, then restyles
     * the titles. Example: with titles [built-in, A, B] and the built-in one selected, tapping B
     * (i = 2) shows B's subtitles, sets B to TYPE_SELECTED and demotes the built-in title to
     * TYPE_UNSELECT, while A is left as it was.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        subtitleBeans.clear();
        subtitleBeans.addAll(titleBeans.get(i).subBeans);
        subtitleAdapter.notifyDataSetChanged();

        // TYPE_SELECTED marks the highlighted title and TYPE_UNSELECT a plain one. Demoting every
        // other selected title keeps exactly one title highlighted.
        for (int a = 0;a < titleBeans.size();a++){
            if (a == i){
                titleBeans.get(i).type = OrderTypeTitleBean.TYPE_SELECTED;
            } else if (titleBeans.get(a).type == OrderTypeTitleBean.TYPE_SELECTED){
                titleBeans.get(a).type = OrderTypeTitleBean.TYPE_UNSELECT;
            }
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        switch (view.getId()){
            case R.id.item_order_type_sub:
                // During a data change, such as just after notifyDataSetChanged,
                // getAdapterPosition can return NO_POSITION. Indexing subtitleBeans with it would
                // throw, so that click is dropped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    break;
                }
                onButtonPressed(subtitleBeans.get(position).id,
                        subtitleBeans.get(position).name);
                break;
        }
    }

    /**
     * Requests the order types and, when the response's result is "1", rebuilds titleBeans: first
     * the built-in title, then one title for each psort entry in psort order. Each of those titles
     * gets the subtitles from the array stored under the same name in sort.
     */
    private void getDate(){
        NetTasks.getOrderType(getActivity(),myOkHttp,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                titleBeans.clear();
                ArrayList<OrderTypeTitleBean> beanArrayList = new ArrayList<>();
                try {
                    if ("1".equals(response.optString("result"))) {
                        JSONObject sort = response.optJSONObject("sort");
                        JSONArray psort = response.optJSONArray("psort");
                        // A built-in first title, highlighted by default (TYPE_SELECTED), whose only
                        // subtitle has id "0".
                        OrderTypeTitleBean titleBean = new OrderTypeTitleBean();
                        titleBean.name = "全部";
                        titleBean.image = "" + ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
                        titleBean.image2 = "" + ContextCompat.getDrawable(getContext(),R.mipmap.ic_launcher);
                        titleBean.color = ContextCompat.getColor(getContext(),R.color.colorPrimary);
                        titleBean.type = OrderTypeTitleBean.TYPE_SELECTED;
                        OrderTypeSubtitleBean typeSubtitleBean = new OrderTypeSubtitleBean("全部","0");
                        titleBean.add(typeSubtitleBean);
                        beanArrayList.add(titleBean);
                        // psort supplies the title names and their order, so a missing psort
                        // leaves only the built-in title. A name with no array under it in sort
                        // gives a title with no subtitles.
                        for (int i = 0, lens = psort == null ? 0 : psort.length(); i < lens; i++) {
                            OrderTypeTitleBean titleBean1 = new OrderTypeTitleBean();
                            titleBean1.type = OrderTypeTitleBean.TYPE_UNSELECT;
                            titleBean1.name = psort.optString(i);
                            JSONArray array = sort.optJSONArray(psort.getString(i));
                            // Each element is read as an object with sortName and sortId;
                            // optString returns an empty string for a missing key.
                            for (int a = 0, len = array == null ? 0 : array.length();a < len;a++){
                                OrderTypeSubtitleBean subtitleBean = new OrderTypeSubtitleBean();
                                JSONObject object = array.optJSONObject(a);
                                subtitleBean.name = object.optString("sortName");
                                subtitleBean.id = object.optString("sortId");
                                titleBean1.add(subtitleBean);
                            }
                            beanArrayList.add(titleBean1);
                        }
                        if (beanArrayList != null) {
                            titleBeans.addAll(beanArrayList);
                        }
                        // The grid starts on the first title's subtitles, which matches the
                        // built-in title being TYPE_SELECTED, so after a reload the highlight and
                        // the grid show the same title.
                        subtitleBeans.clear();
                        if (titleBeans.size() > 0) {
                            subtitleBeans.addAll(titleBeans.get(0).subBeans);
                        }
                        titleAdapter.notifyDataSetChanged();
                        subtitleAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // psort.getString is the only call in the block that throws JSONException.
                    // When it does, the stack trace is printed, titleBeans stays cleared and
                    // neither adapter is notified.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the lists are left as they were, and the error message is shown
                // through T after a fixed prefix.
                T("任务类型列表获取失败，"+error_msg);
            }
        });
    }

    /**
     * ListView adapter over titleBeans. A recycled row keeps its OrderTypeTitleHolder in the view
     * tag, so the row is only re-bound, not inflated again.
     */
    private class TitleAdapter2 extends BaseAdapter{

        private LayoutInflater inflater;
        private RequestManager requestManager;

        public TitleAdapter2(Fragment context){
            inflater = LayoutInflater.from(context.getContext());
            requestManager = Glide.with(context);
        }

        @Override
        public int getCount() {
            return titleBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OrderTypeTitleHolder titleHolder;
            if (view == null){
                view = inflater.inflate(R.layout.item_order_type_title, viewGroup, false);
                titleHolder = new OrderTypeTitleHolder(view);
                titleHolder.setRequestManager(requestManager);
                view.setTag(titleHolder);
            } else {
                titleHolder = (OrderTypeTitleHolder) view.getTag();
            }
            // No helper is passed. Title taps arrive through the ListView's OnItemClickListener
            // set in onActivityCreated.
            titleHolder.onBind(titleBeans.get(i),null);
            return view;
        }
    }

    /**
     * One title row: a colour line, a background, the name, and an icon that the constructor
     * hides.
     */
    private class OrderTypeTitleHolder extends BaseHolder implements View.OnClickListener{

        private View colorLine,bgView;
        private TextView nameView;
        private ImageView iconView;

        public OrderTypeTitleHolder(View itemView) {
            super(itemView);
            colorLine = itemView.findViewById(R.id.item_order_typ_title_line);
            nameView = (TextView) itemView.findViewById(R.id.item_order_type_title_name);
            iconView = (ImageView) itemView.findViewById(R.id.item_order_type_title_img);
            iconView.setVisibility(View.GONE);
            bgView = itemView.findViewById(R.id.item_order_type_title_bg);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            OrderTypeTitleBean b = (OrderTypeTitleBean) bean;
            nameView.setText(b.name);
            // Only TYPE_UNSELECT and TYPE_SELECTED restyle the row. Any other value keeps whatever colours a
            // recycled view last had.
            switch (b.type){
                case OrderTypeTitleBean.TYPE_UNSELECT:
                    // Colour 0 is fully transparent, so unselected rows show no line.
                    colorLine.setBackgroundColor(0);
                    bgView.setBackgroundColor(getResources().getColor(R.color.background));
                    nameView.setTextColor(getResources().getColor(R.color.gray));
                    break;
                case OrderTypeTitleBean.TYPE_SELECTED:
                    // A bean colour of 0 falls back to the fixed colour literal for both the line
                    // and the name text.
                    colorLine.setBackgroundColor(b.color == 0 ? 0xff00c3ea : b.color);
                    bgView.setBackgroundColor(getResources().getColor(R.color.white));
                    nameView.setTextColor(b.color == 0 ? 0xff00c3ea : b.color);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            if (helper != null){
                helper.onItemViewClick(this,view);
            }
        }
    }

    /**
     * RecyclerView adapter over subtitleBeans. Each holder gets the shared Glide RequestManager
     * when it is created and the helper on every bind.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<OrderTypeSubtitleHolder>{

        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public SubtitleAdapter(Fragment context,LItemTouchHelper helper){
            inflater = LayoutInflater.from(context.getContext());
            this.helper = helper;
            requestManager = Glide.with(context);
        }

        @Override
        public OrderTypeSubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderTypeSubtitleHolder subtitleHolder = new OrderTypeSubtitleHolder(
                    inflater.inflate(R.layout.item_order_type_sub,parent,false)
            );
            subtitleHolder.setRequestManager(requestManager);
            return subtitleHolder;
        }

        @Override
        public void onBindViewHolder(OrderTypeSubtitleHolder holder, int position) {
            holder.onBind(subtitleBeans.get(position),helper);
        }

        @Override
        public int getItemCount() {
            return subtitleBeans.size();
        }
    }

    public OnOrderTypeSelectedListener getOnOrderTypeSelectedListener() {
        return mListener;
    }

    /**
     * A listener set before attaching is replaced in onAttach by the host context.
     */
    public void setOnOrderTypeSelectedListener(OnOrderTypeSelectedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the id and name of the tapped subtitle; for the built-in title's single entry the
     * id is "0".
     */
    public interface OnOrderTypeSelectedListener {
        void onOrderTypeSelected(String id,String name);
    }
}
