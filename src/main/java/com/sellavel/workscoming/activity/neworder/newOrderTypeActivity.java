/*
 * Shows a two-level category picker for new orders: a vertical list of parent categories on the
 * left and a three-column grid with the children of the selected parent on the right. getDate
 * loads the tree from the network into titleBeen, fills the name table titleNames, shows the first
 * parent's children and only then attaches both adapters. Both lists send clicks to
 * onItemViewClick, where tapping a parent swaps the grid and tapping a child opens
 * newCreateOrderActivity. Typing in the search box slides the left list away with leftRVAnimator
 * and fills the grid with every child whose name contains the text. Clearing the box slides the
 * list back and restores the children of the parent stored in index.
 */
package com.sellavel.workscoming.activity.neworder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.newOrderSubTitleSubBean;
import com.sellavel.workscoming.activity.neworder.bean.newOrderTitleBean;
import com.sellavel.workscoming.activity.neworder.bean.newOrderTypeSubTitleBean;
import com.sellavel.workscoming.activity.neworder.holder.newOrderTypeSubtitleHolder;
import com.sellavel.workscoming.activity.neworder.holder.newOrderTypeTitleHolder;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the touch callback for both lists, the watcher for the search box and the
 * update listener for the slide animation.
 */
public class newOrderTypeActivity extends BaseActivity implements
        LItemTouchCallback.OnItemTouchCallbackListener, TextWatcher, ValueAnimator.AnimatorUpdateListener {
    /**
     * Intent key under which onItemViewClick passes the whole clicked child bean to
     * newCreateOrderActivity.
     */
    public static final String RESULT_BEAN = "RESULT_BEAN";
    /**
     * Keys the grid adapters' own click listeners use to pass the child's name and id.
     */
    public static final String EXTRA_TYPE_NAME = "aa";
    public static final String EXTRA_TYPE_ID = "bb";
    public static final int RESULT_CODE = 9854;
    /**
     * ThreeAdapter returns TITLE_VIEW for position 0 and the default view type for every other
     * position.
     */
    private static final int TITLE_VIEW = 1;
    private static final int SUBTITLE_VIEW = 2;
    private RecyclerView rvTitleView;
    private RecyclerView rvSubView;
    private SubtitleAdapter subtitleAdapter;
    private TitleAdapter titleAdapter;
    /**
     * Backs the left list; each parent carries its own children in subBeans.
     */
    private List<newOrderTitleBean> titleBeen;
    /**
     * Backs the grid. It is only cleared and refilled, never replaced, because the grid adapters
     * read this same list object.
     */
    private List<newOrderTypeSubTitleBean> subTitleBeen;
    private List<newOrderSubTitleSubBean> subTitleSubBean;
    private TextInputEditText searchView;
    /**
     * Serves both directions; openLeftList and closeLeftList set its range and duration before
     * each start.
     */
    private ValueAnimator leftRVAnimator;
    private float offset = 0f;//滑动的距离
    private long animatorDuration = 400;//动画时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_type);
        Toolbar toolbar = (Toolbar) findViewById(R.id.new_type_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null when the theme supplies no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rvTitleView = (RecyclerView) findViewById(R.id.content_neworder_type_recyclerview_title);
        rvSubView = (RecyclerView) findViewById(R.id.content_neworder_type_recyclerview_sub);
        initViews();
        getDate();
    }

    /**
     * Creates empty lists before the adapters, because the adapters read them for their counts.
     * The adapters are not attached here; getDate attaches them once data has arrived.
     */
    private void initViews() {
        searchView = (TextInputEditText) findViewById(R.id.content_neworder_type_search);
        titleBeen = new ArrayList<>();
        subTitleBeen = new ArrayList<>();
        searchBean=new ArrayList<>();
        subTitleSubBean = new ArrayList<>();
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(this);
        titlelLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTitleView.setLayoutManager(titlelLinearLayoutManager);
        rvTitleView.setItemAnimator(new DefaultItemAnimator());
        // Each list gets its own helper, bound to this activity as callback and handed to its
        // adapter, which passes it to every holder in onBind.
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(rvTitleView, this);
        titleAdapter = new TitleAdapter(this, titleHelper);
        rvSubView.setLayoutManager(new GridLayoutManager(this, 3));
        rvSubView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper subtitleHelper = LItemTouchHelper.newInstance(rvSubView, this);
        subtitleAdapter = new SubtitleAdapter(this, subtitleHelper);

        // Created with no values; a range is set before each start.
        leftRVAnimator = new ValueAnimator();
        leftRVAnimator.addUpdateListener(this);
        searchView.addTextChangedListener(this);
    }

    private void getDate() {
        NetTasks.getnewOrderType(this, myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // The local list declared next shadows the field, so inside this block titleBeen
                // means the local list and newOrderTypeActivity.this.titleBeen means the field.
                // The field receives entries only after the whole array has parsed, so a
                // JSONException part-way leaves it empty and the adapters unattached.
                titleBeen.clear();
                List<newOrderTitleBean> titleBeen = new ArrayList<>();
                try {
                    // Only a result of "1" is handled; any other value leaves both lists empty and
                    // no adapter attached.
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        JSONArray psortArray = jsonObject1.optJSONArray("list");
                        // One row per parent; row i holds the children's names in the same order
                        // as that parent's subBeans, which the search relies on.
                        titleNames = new String[psortArray.length()][];
                        for (int i = 0; i < psortArray.length(); i++) {
                            JSONObject classObj = psortArray.getJSONObject(i);
                            newOrderTitleBean titleBean = new newOrderTitleBean();
                            // The first parent starts out selected, matching index = 0 and the
                            // grid being filled from parent 0 below.
                            if (i == 0) {
                                titleBean.type = newOrderTitleBean.TYPE_SELECTED;//选中状态
                            } else {
                                titleBean.type = newOrderTitleBean.TYPE_UNSELECT;//未选中状态
                            }
                            titleBean.newOrderTitle = classObj.optString("pclassname");
                            try {
                                // Color.parseColor throws on an empty or malformed string; the
                                // fallback 0x00000000 is fully transparent.
                                titleBean.color = Color.parseColor(classObj.optString("pclass_color"));
                            } catch (Exception e) {
                                titleBean.color = 0x00000000;
                            }
                            JSONArray sorts = classObj.optJSONArray("children_arr");
                            titleNames[i] = new String[sorts.length()];
                            titleBean.subBeans = new ArrayList<>();

                            for (int j = 0; j < sorts.length(); j++) {
                                newOrderTypeSubTitleBean subtitleBean = new newOrderTypeSubTitleBean();
                                JSONObject obj = sorts.getJSONObject(j);
                                // getString, unlike optString, throws JSONException when
                                // cclassname or cid is missing, which ends the whole parse in the
                                // outer catch.
                                titleNames[i][j] = obj.getString("cclassname");
                                subtitleBean.subTitle = obj.getString("cclassname");
                                subtitleBean.id = obj.getString("cid");
                                subtitleBean.subImageUrl = obj.optString("cimage");
                                subtitleBean.hot = obj.optString("hot_status");
                                titleBean.subBeans.add(subtitleBean);
                            }
                            titleBeen.add(titleBean);
                        }
                        if (titleBeen != null) {
                            newOrderTypeActivity.this.titleBeen.addAll(titleBeen);
                        }
                        subTitleBeen.clear();
                        // Only parent 0's children go into the grid; with parents holding 5, 2 and
                        // 4 children, the grid first shows 5 cells.
                        if (titleBeen.size() > 0) {
                            subTitleBeen.addAll(newOrderTypeActivity.this.titleBeen.get(0).subBeans);
                            Log.e("tg2", "" + newOrderTypeActivity.this.titleBeen.get(0).subBeans);
                        }
                        // Attaching the adapters here makes each list read its current data, so no
                        // notify call is needed.
                        rvTitleView.setAdapter(titleAdapter);
                        rvSubView.setAdapter(subtitleAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("获取任务类型失败，" + error_msg);
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        offset = (float) animation.getAnimatedValue();
        rvTitleView.setTranslationX(offset * rvTitleView.getWidth() * -1);
        rvSubView.setTranslationX(offset * rvTitleView.getWidth() * -0.5f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() > 0) {
            if (isOpen)
                closeLeftList();
            isOpen = false;
            onSearchTextChange(charSequence.toString());
        } else {
            if (!isOpen)
                openLeftList();
            isOpen = true;
            subTitleBeen.clear();
            if (index < titleBeen.size()) {
                // index must point into titleBeen, so the grid is restored only once the category
                // list has been loaded. It restores the grid of the title that was
                // selected before searching.
                subTitleBeen.addAll(titleBeen.get(index).subBeans);
            }
            subtitleAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Scratch list refilled on each search, then copied into subTitleBeen.
     */
    private List<newOrderTypeSubTitleBean> searchBean;
    /**
     * titleNames[i][j] is the name of titleBeen.get(i).subBeans.get(j); null until the first load
     * succeeds.
     */
    private String[][] titleNames;
    /**
     * Matches with a case-sensitive String.contains across all parents, in parent then child
     * order. Example: text "ar" against children "car", "bus", "cart" gives a grid of "car" and
     * "cart". The loop runs to the shorter of titleNames and titleBeen and does nothing while
     * titleNames is null. Empty text never arrives here, since onTextChanged sends it to the
     * restore branch.
     */
    private void onSearchTextChange(String text) {
        searchBean.clear();
        for (int i = 0; titleNames != null && i < titleNames.length && i < titleBeen.size(); i++) {
            for (int j = 0; j < titleNames[i].length; j++) {
                if (titleNames[i][j].contains(text)) {
                    searchBean.add(titleBeen.get(i).subBeans.get(j));
                }
            }
        }
        subTitleBeen.clear();
        // Copied rather than swapped in, so the grid adapter keeps reading the same list object.
        subTitleBeen.addAll(searchBean);
        subtitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        int resID = v.getId();
        switch (resID) {
            case R.id.item_neworder_type_subtitle:
                Intent intent = new Intent(this, newCreateOrderActivity.class);
                // During a search subTitleBeen holds the filtered results, so the position picks
                // the bean the user actually sees.
                intent.putExtra(RESULT_BEAN, subTitleBeen.get(holder.getAdapterPosition()));
                startActivity(intent);
                // Closes the picker so that going back from the order screen does not return here.
                finish();
                break;
            case R.id.item_neworder_type_title:

                subTitleBeen.clear();
                subTitleBeen.addAll(titleBeen.get(holder.getAdapterPosition()).subBeans);
                subtitleAdapter.notifyDataSetChanged();

                // Rather than keeping the previous selection, every row marked selected is
                // cleared, and only those rows are redrawn.
                for (int i = 0; i < titleBeen.size(); i++) {
                    if (titleBeen.get(i).type == newOrderTitleBean.TYPE_SELECTED) {
                        titleBeen.get(i).type = newOrderTitleBean.TYPE_UNSELECT;
                        titleAdapter.notifyItemChanged(i);
                    }
                }
                titleBeen.get(holder.getAdapterPosition()).type = newOrderTitleBean.TYPE_SELECTED;
                titleAdapter.notifyItemChanged(holder.getAdapterPosition());
                // Remembered so that clearing the search restores this parent's children.
                index = holder.getAdapterPosition();
                break;
        }
    }

    /**
     * Position in titleBeen of the selected parent; 0 matches the initial selection made in
     * getDate.
     */
    private int index = 0;

    /**
     * Header cell that shows a parent's name; onBind casts its bean to newOrderTitleBean, so any
     * other bean type throws ClassCastException.
     */
    class TitleTitleHolder extends BaseHolder {
        private final TextView text;

        public TitleTitleHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_neworder_typ_subtitle);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            newOrderTitleBean b = (newOrderTitleBean) bean;
            text.setText(b.newOrderTitle);
        }

    }

    /**
     * Binds each entry of titleBeen with the activity's shared helper; one Glide RequestManager,
     * tied to the activity's lifecycle, is shared by every holder.
     */
    private class TitleAdapter extends RecyclerView.Adapter<newOrderTypeTitleHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;


        public TitleAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            requestManager = Glide.with(context);
        }

        @Override
        public newOrderTypeTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            newOrderTypeTitleHolder holder = new newOrderTypeTitleHolder(inflater.inflate(R.layout.item_neworder_type_title, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(newOrderTypeTitleHolder holder, int position) {
            holder.onBind(titleBeen.get(position), helper);
        }

        @Override
        public int getItemCount() {
            return titleBeen.size();
        }
    }

    /**
     * Reads subTitleBeen directly, so a refill followed by notifyDataSetChanged redraws the grid.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<newOrderTypeSubtitleHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public SubtitleAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            requestManager = Glide.with(context);
        }

        @Override
        public newOrderTypeSubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            newOrderTypeSubtitleHolder holder = new newOrderTypeSubtitleHolder(inflater.inflate(R.layout.item_neworder_type_subtitle, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(newOrderTypeSubtitleHolder holder, final int position) {
            // This listener on the whole cell passes the child's id and name as separate extras
            // and, unlike the onItemViewClick path, leaves the picker open.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subTitle = subTitleBeen.get(position).subTitle;
                    String typeId = subTitleBeen.get(position).id;
                    Intent intent = new Intent(getContext(), newCreateOrderActivity.class);
                    intent.putExtra(EXTRA_TYPE_ID, typeId);
                    intent.putExtra(EXTRA_TYPE_NAME, subTitle);
                    startActivity(intent);
                }
            });
            holder.onBind(subTitleBeen.get(position), helper);
        }

        @Override
        public int getItemCount() {
            return subTitleBeen.size();
        }
    }

    /**
     * Header-plus-grid variant over subTitleBeen: position 0 uses the header layout with
     * TitleTitleHolder, and every other position uses the child cell.
     */
    private class ThreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;


        public ThreeAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            requestManager = Glide.with(context);
        }

        @Override
        public int getItemViewType(int position) {

            // Only position 0 is mapped; every other position gets the default type, which
            // onCreateViewHolder sends to its else branch.
            switch (position) {
                case 0:
                    return TITLE_VIEW;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TITLE_VIEW) {
                View view = inflater.inflate(R.layout.item_neworder_subsubtitle, parent, false);
                holder = new TitleTitleHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_neworder_type_subtitle, parent, false);
                holder = new newOrderTypeSubtitleHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subTitle = subTitleBeen.get(position).subTitle;
                    Intent intent = new Intent(getContext(), newCreateOrderActivity.class);
                    intent.putExtra(EXTRA_TYPE_NAME, subTitle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return subTitleBeen.size();
        }
    }

    /**
     * Tracks the target state and is set as soon as a slide starts, not when it ends.
     */
    private boolean isOpen = true;//左侧列表是否展开

    /**
     * Starts from the current offset rather than from 1, so a reversal during a slide continues
     * from where the list is; cancel first stops any running slide.
     */
    public void openLeftList() {//打开
        leftRVAnimator.cancel();
        leftRVAnimator.setFloatValues(offset, 0);
        leftRVAnimator.setDuration(animatorDuration);
        leftRVAnimator.start();
    }

    /**
     * Slides toward 1, which moves the left list its full width off to the left.
     */
    public void closeLeftList() {//折叠
        leftRVAnimator.cancel();
        leftRVAnimator.setFloatValues(offset, 1);
        leftRVAnimator.setDuration(animatorDuration);
        leftRVAnimator.start();
    }
}
