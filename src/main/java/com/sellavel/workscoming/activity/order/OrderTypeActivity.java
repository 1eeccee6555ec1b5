/*
 * A two-pane picker that lets the user choose an order subtype and returns it to the calling
 * screen. getDate fetches the categories through NetTasks and fills titleBeans, each holding its
 * subtypes, plus the parallel titleNames array. The left list shows the categories. The right
 * two-column grid shows subtitleBeans, a list that is rewritten in place and then re-notified.
 * Tapping a category swaps the grid's contents, and tapping a subtype finishes the activity with
 * that bean. Typing in the search box slides the left list away and fills the grid with matches
 * from every category; clearing the box restores the selected category.
 */
package com.sellavel.workscoming.activity.order;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchCallback;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OrderTypeSubtitleHolder;
import com.sellavel.workscoming.listener.OrderTypeTitleHolder;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTypeActivity extends BaseActivity implements LItemTouchCallback.OnItemTouchCallbackListener, TextWatcher, ValueAnimator.AnimatorUpdateListener {

    /**
     * Passed to setResult in place of RESULT_OK, so the caller must compare the result code
     * against this value.
     */
    public static final int RESULT_CODE = 9854;
    public static final String RESULT_BEAN = "RESULT_BEAN";

    private RecyclerView titleRecyclerView, subtitleRecyclerView;
    private ValueAnimator leftRVAnimator;
    /**
     * Animation progress: 0 means the left list is fully visible, 1 means it is shifted left by
     * its whole width. openLeftList and closeLeftList start from this value, so reversing halfway
     * continues from the current position.
     */
    private float offset = 0;
    private long animatorDuration = 400;
    /**
     * Whether the left list is meant to be shown. It stops the slide animation from restarting on
     * every keystroke while text stays non-empty.
     */
    private boolean isOpen = true;

    private TitleAdapter titleAdapter;
    private SubtitleAdapter subtitleAdapter;
    private ArrayList<OrderTypeTitleBean> titleBeans;
    private ArrayList<OrderTypeSubtitleBean> subtitleBeans;
    private ArrayList<OrderTypeSubtitleBean> searchBeans;
    /**
     * Row i holds the subtype names of category i in parse order, so onSearchTextChange can use
     * the pair (i, j) to fetch titleBeans.get(i).get(j).
     */
    private String[][] titleNames;
    /**
     * Position of the selected category, used to rebuild the grid when the search text is cleared.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_type);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_order_type_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // initView must run first because the network callback fills the lists and notifies the
        // adapters that it creates.
        initView();
        getDate();
    }

    private void initView() {
        titleRecyclerView = (RecyclerView) findViewById(R.id.content_order_type_recyclerview_title);
        subtitleRecyclerView = (RecyclerView) findViewById(R.id.content_order_type_recyclerview_sub);
        TextInputEditText editText = (TextInputEditText) findViewById(R.id.content_order_type_search);
        titleBeans = new ArrayList<>();
        subtitleBeans = new ArrayList<>();
        searchBeans = new ArrayList<>();
        //-------左边的recylerView----------------------------------
        LinearLayoutManager titlelLinearLayoutManager = new LinearLayoutManager(this);
        titlelLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        titleRecyclerView.setLayoutManager(titlelLinearLayoutManager);
        titleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists register this activity as the touch listener, so clicks from either list
        // arrive in onItemViewClick and are told apart by view id.
        LItemTouchHelper titleHelper = LItemTouchHelper.newInstance(titleRecyclerView, this);
        titleAdapter = new TitleAdapter(this, titleHelper);
        titleRecyclerView.setAdapter(titleAdapter);
        //--------右边的recylerView-----------------------------------
        GridLayoutManager subtitlelGridLayoutManager = new GridLayoutManager(this, 2);
        subtitlelGridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        subtitleRecyclerView.setLayoutManager(subtitlelGridLayoutManager);
        subtitleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LItemTouchHelper subtitleHelper = LItemTouchHelper.newInstance(subtitleRecyclerView, this);
        subtitleAdapter = new SubtitleAdapter(this, subtitleHelper);
        subtitleRecyclerView.setAdapter(subtitleAdapter);
        // Created without values; openLeftList and closeLeftList set the range and duration before
        // each start.
        leftRVAnimator = new ValueAnimator();
        leftRVAnimator.addUpdateListener(this);

        editText.addTextChangedListener(this);
    }

    private void getDate() {
        NetTasks.getOrderType(this, myOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Cleared up front, so a response whose result is not "1" leaves no categories and
                // an empty grid.
                titleBeans.clear();
                ArrayList<OrderTypeTitleBean> beans = new ArrayList<>();
                try {
                    if ("1".equals(response.optString("result"))) {
                        JSONObject sortObject = response.optJSONObject("sort");
                        JSONArray psortArray = response.optJSONArray("class");
                        // Sized to the number of categories; each row is allocated below once that
                        // category's subtypes are known.
                        titleNames = new String[psortArray.length()][];
                        for (int i = 0; i < psortArray.length(); i++) {
                            JSONObject classObj = psortArray.getJSONObject(i);
                            OrderTypeTitleBean titleBean = new OrderTypeTitleBean();
                            // The first category starts selected, which matches the grid being
                            // filled from titleBeans.get(0) below.
                            if (i == 0) {
                                titleBean.type = OrderTypeTitleBean.TYPE_SELECTED;
                            } else {
                                titleBean.type = OrderTypeTitleBean.TYPE_UNSELECT;
                            }
                            titleBean.name = classObj.optString("sortName");
                            titleBean.image = classObj.optString("sortImage");
                            // Color.parseColor throws on an unrecognised colour string; the
                            // category then falls back to a transparent colour.
                            try {
                                titleBean.color = Color.parseColor(classObj.optString("sortColor"));
                            } catch (Exception e) {
                                titleBean.color = Color.TRANSPARENT;
                            }
                            // Subtypes are looked up in the sort object under the category's name.
                            // A missing key throws JSONException, which abandons the whole parse.
                            JSONArray sorts = sortObject.getJSONArray(titleBean.name);
                            titleNames[i] = new String[sorts.length()];
                            for (int j = 0; j < sorts.length(); j++) {
                                OrderTypeSubtitleBean subtitleBean = new OrderTypeSubtitleBean();
                                JSONObject obj = sorts.getJSONObject(j);
                                titleNames[i][j] = obj.getString("sortName");
                                subtitleBean.name = obj.getString("sortName");
                                subtitleBean.id = obj.getString("sortId");
                                titleBean.add(subtitleBean);
                            }
                            beans.add(titleBean);
                        }
                    }
                    if (beans != null) {
                        titleBeans.addAll(beans);
                    }
                    subtitleBeans.clear();
                    if (titleBeans.size() > 0) {
                        subtitleBeans.addAll(titleBeans.get(0).subBeans);
                    }
                    titleAdapter.notifyDataSetChanged();
                    subtitleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    titleNames = null;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Hands a message ending in the server's error text to T.
                T("获取任务类型失败，" + error_msg);
            }
        });
    }


    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View v) {
        switch (v.getId()) {
            // Replaces the grid with the tapped category's subtypes, then moves the selection
            // mark. For example, tapping position 2 while 0 is selected re-renders row 0 as
            // unselected and row 2 as selected.
            case R.id.item_order_type_title:
                subtitleBeans.clear();
                subtitleBeans.addAll(titleBeans.get(viewHolder.getAdapterPosition()).subBeans);
                subtitleAdapter.notifyDataSetChanged();

                for (int i = 0; i < titleBeans.size(); i++) {
                    if (titleBeans.get(i).type == OrderTypeTitleBean.TYPE_SELECTED) {
                        titleBeans.get(i).type = OrderTypeTitleBean.TYPE_UNSELECT;
                        titleAdapter.notifyItemChanged(i);
                    }
                }
                titleBeans.get(viewHolder.getAdapterPosition()).type = OrderTypeTitleBean.TYPE_SELECTED;
                titleAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                index = viewHolder.getAdapterPosition();
                break;
            // The position indexes subtitleBeans, which may currently hold search results rather
            // than one category, so the bean returned is the one the user actually saw.
            case R.id.item_order_type_sub:
                Intent intent = new Intent();
                intent.putExtra(RESULT_BEAN, subtitleBeans.get(viewHolder.getAdapterPosition()));
                setResult(RESULT_CODE, intent);
                finish();
                break;
        }
    }

    /**
     * Returning false refuses every drag reorder in both lists.
     */
    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        return false;
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text hides the left list once and filters the grid. Empty text shows the list
        // again and rebuilds the grid from the category at index.
        if (s.length() > 0) {
            if (isOpen) {
                closeLeftList();
            }
            isOpen = false;
            onSearchTextChange(s.toString());
        } else {
            if (!isOpen) {
                openLeftList();
            }
            isOpen = true;
            subtitleBeans.clear();
            // Guards the case where no categories loaded, such as a failed or rejected response.
            if (index < titleBeans.size()) {
                subtitleBeans.addAll(titleBeans.get(index).subBeans);
            }
            subtitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches are a case-sensitive substring test, collected in category order and then subtype
     * order. For example, with titleNames {{"Cable","Pipe"},{"Lamp"}} and query "a", the grid
     * shows Cable (0,0) followed by Lamp (1,0).
     */
    private void onSearchTextChange(String chars) {
        //对右边进行修改
        searchBeans.clear();
        if (titleNames != null) {
            for (int i = 0; i < titleNames.length; i++) {
                for (int j = 0; j < titleNames[i].length; j++) {
                    if (titleNames[i][j].contains(chars)) {
                        searchBeans.add(titleBeans.get(i).get(j));
                    }
                }
            }
        }
        subtitleBeans.clear();
        subtitleBeans.addAll(searchBeans);
        subtitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both lists are shifted by the left list's width. With a width of 300 and an offset of 1,
        // the left list moves -300 and the grid moves -150, half as far.
        offset = (float) animation.getAnimatedValue();
        titleRecyclerView.setTranslationX(titleRecyclerView.getWidth() * offset * -1);
        subtitleRecyclerView.setTranslationX(titleRecyclerView.getWidth() * offset * -0.5f);
    }

    public void openLeftList() {
        // Cancelling first lets a reversal start from the current offset. Each run still lasts the
        // full duration, even when the distance left to travel is short.
        leftRVAnimator.cancel();
        leftRVAnimator.setFloatValues(offset, 0.0f);
        leftRVAnimator.setDuration(animatorDuration);
        leftRVAnimator.start();
    }

    public void closeLeftList() {
        leftRVAnimator.cancel();
        leftRVAnimator.setFloatValues(offset, 1.0f);
        leftRVAnimator.setDuration(animatorDuration);
        leftRVAnimator.start();
    }

    /**
     * Binds titleBeans directly, so the activity must notify this adapter after every change to
     * that list.
     */
    private class TitleAdapter extends RecyclerView.Adapter<OrderTypeTitleHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public TitleAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            // One Glide request manager, tied to the activity, is shared by all holders this
            // adapter creates.
            requestManager = Glide.with(context);
        }

        @Override
        public OrderTypeTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderTypeTitleHolder holder = new OrderTypeTitleHolder(inflater.inflate(R.layout.item_order_type_title, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderTypeTitleHolder holder, int position) {
            // Passes the touch helper along with the bean so the holder's views can report clicks
            // back to onItemViewClick.
            holder.onBind(titleBeans.get(position), helper);
        }

        @Override
        public int getItemCount() {
            return titleBeans.size();
        }
    }

    /**
     * Binds subtitleBeans directly, which holds either a category's subtypes or search matches.
     * Any mutation must be followed by a notify call.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<OrderTypeSubtitleHolder> {
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public SubtitleAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            requestManager = Glide.with(context);
        }

        @Override
        public OrderTypeSubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderTypeSubtitleHolder holder = new OrderTypeSubtitleHolder(inflater.inflate(R.layout.item_order_type_sub, parent, false));
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderTypeSubtitleHolder holder, int position) {
            // Each cell gets the shared helper, so subtype taps reach onItemViewClick with the
            // item_order_type_sub id.
            holder.onBind(subtitleBeans.get(position), helper);
        }

        @Override
        public int getItemCount() {
            return subtitleBeans.size();
        }
    }


}
