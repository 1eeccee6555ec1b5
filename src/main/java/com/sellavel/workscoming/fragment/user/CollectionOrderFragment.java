/*
 * Shows a paged, pull-to-refresh list of collected orders from the server and opens an order's
 * detail screen when a row is tapped. onRefresh resets to the first page and getData requests it,
 * while onMore, the scroll listener's hook, asks for the next page. Both share the isLoading flag,
 * so only one request runs at a time. The response handler parses each JSON entry into an
 * ItemTaskBean in orderBeans, which OrderAdapter and OrderHolder render. Row clicks travel from
 * OrderHolder through the item touch helper back to this fragment's onItemViewClick.
 */
package com.sellavel.workscoming.fragment.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderDetailActivity;
import com.sellavel.workscoming.bean.home.ItemTaskBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener itself, so the swipe gesture and the first load in
 * onActivityCreated go through the same onRefresh entry point.
 */
public class CollectionOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static CollectionOrderFragment newInstance() {
        return new CollectionOrderFragment();
    }

    private OrderAdapter orderAdapter;
    /**
     * Backing list shared by the adapter and the response handler; it is created in
     * initRecyclerView, so it stays null until onActivityCreated runs.
     */
    private ArrayList<ItemTaskBean> orderBeans;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Empty-state view, made visible only when a successful response leaves the list empty.
     */
    private View nullView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collection_order, container, false);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fragment_collection_order_swiperefreshlayout);
        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_collection_order_recyclerview);
        nullView = v.findViewById(R.id.fragment_collection_order_null);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and list must exist before onRefresh, because the response handler writes
        // into orderBeans and notifies orderAdapter.
        initRecyclerView();
        onRefresh();
    }

    private void initRecyclerView() {
        orderBeans = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the click callback; OrderHolder forwards its clicks through
        // this helper to onItemViewClick.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        recyclerView.setAdapter(orderAdapter = new OrderAdapter(LayoutInflater.from(getContext()), helper, requestManager));
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(layoutManager));
    }

    /**
     * page is the 1-based page number sent to the server; isLoading blocks any new refresh or
     * load-more while a request is still pending.
     */
    private static final int MIN_PAGE = 1;
    private int page = MIN_PAGE;
    private boolean isLoading = false;

    @Override
    public void onRefresh() {
        // A swipe during a pending load-more is ignored rather than resetting the page count
        // mid-request.
        if (!isLoading) {
            isLoading = true;
            page = MIN_PAGE;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            getData();
        }
    }

    /**
     * Sends the token, the location as strings and the current page; each callback clears the
     * spinner and isLoading first, so a later refresh or load-more is accepted again.
     */
    private void getData() {
        NetTasks.getCollectionOrderList(getActivity(), myOkHttp, getToken(), getLatitude() + "",
                getLongitude() + "", "1", page + "", new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        isLoading = false;
                        try {
                            // Only a result of "1" counts as success; any other value, including a
                            // missing one, takes the error branch.
                            if ("1".equals(response.optString("result"))) {
                                // A first-page response replaces the list, so stale rows are
                                // dropped before the new ones are appended; later pages are
                                // appended after the existing rows.
                                if (page == MIN_PAGE) {
                                    orderBeans.clear();
                                    orderAdapter.notifyDataSetChanged();
                                }
                                JSONArray data = response.optJSONArray("data");
                                ItemTaskBean itemTaskBean;
                                JSONObject object;
                                // An empty or absent data array adds nothing, so a later page with
                                // no entries leaves the list as it was.
                                if (data != null && data.length() > 0) {
                                    JSONArray array;
                                    for (int i = 0, size = data.length(); i < size; i++) {
                                        itemTaskBean = new ItemTaskBean();
                                        object = data.getJSONObject(i);
                                        itemTaskBean.personName = object.optString("info_name");
                                        itemTaskBean.taskTime = object.optString("info_action_time");
                                        itemTaskBean.time = object.optString("info_addtime");
                                        itemTaskBean.msg = object.optString("info_detail");
                                        itemTaskBean.distance = object.optString("info_distance");
                                        itemTaskBean.taskId = object.optString("info_id");
                                        itemTaskBean.personImg = object.optString("info_image");
                                        array = object.optJSONArray("info_image_list");
                                        // Each extra image URL is added to the bean in server
                                        // order; OrderHolder shows at most the first four.
                                        if (array != null && array.length() > 0) {
                                            for (int j = 0, size1 = array.length(); j < size1; j++) {
                                                itemTaskBean.addDescImg(array.optString(j));
                                            }
                                        }
                                        itemTaskBean.reward = object.optString("info_price");
                                        // Color.parseColor throws on an empty or malformed color
                                        // string; such rows fall back to blue instead of aborting
                                        // the whole page.
                                        try {
                                            itemTaskBean.typeColor = Color.parseColor(object.optString("info_type_color"));
                                        } catch (Exception e) {
                                            itemTaskBean.typeColor = Color.BLUE;
                                        }
                                        itemTaskBean.classification = object.optString("info_type_name");
                                        orderBeans.add(itemTaskBean);
                                    }
                                }

                                orderAdapter.notifyDataSetChanged();
                                // The empty view follows the whole list, not just this page, so an
                                // empty later page keeps it hidden.
                                if (orderBeans.size() > 0) {
                                    nullView.setVisibility(View.GONE);
                                } else {
                                    nullView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Rolls back the increment made by onMore, so the same page is
                                // requested next time; for example, page 3 failing sets page back
                                // to 2, and the next onMore asks for 3 again. A failed first page
                                // leaves the list unchanged.
                                if (page > MIN_PAGE) {
                                    page--;
                                }
                                String msg = response.optString("info");
                                // Falls back to a fixed message when the server gives no info
                                // text.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "访问失败，但为发现错误原因";
                                }
                                T(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        isLoading = false;
                        // Same rollback as the error branch, for network-level failures.
                        if (page > MIN_PAGE) {
                            page--;
                        }
                        T(error);
                    }
                });
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // Clicks are ignored while loading, since a first-page response may clear and refill
        // orderBeans under the tapped row.
        if (!isLoading && view.getId() == R.id.item_collection_order) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition returns -1 while a layout is pending, so the index is
            // range-checked before it is used.
            if (position >= 0 && position < orderBeans.size()) {
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                intent.putExtra("ARG_ORDER_ID", orderBeans.get(position).taskId);
                View v = view.findViewById(R.id.item_collection_order_portrait);
                // When the portrait view is found, it is passed paired with the name "PORTRAIT" to
                // BaseFragment's startActivity overload; otherwise a plain start is used.
                if (v != null) {
                    startActivity(intent, Pair.create(v, "PORTRAIT"));
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public String getTitle() {
        // Fixed title string returned to the base fragment.
        return "订单";
    }

    /**
     * Reads directly from the fragment's orderBeans; every holder it creates gets the same touch
     * helper and Glide request manager.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {

        private LayoutInflater inflater;
        private LItemTouchHelper itemTouchHelper;
        private RequestManager requestManager;

        OrderAdapter(LayoutInflater inflater, LItemTouchHelper itemTouchHelper, RequestManager manager) {
            this.inflater = inflater;
            this.itemTouchHelper = itemTouchHelper;
            this.requestManager = manager;
        }

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderHolder holder = new OrderHolder(inflater.inflate(OrderHolder.LAYOUT_ID, parent, false));
            holder.setHelper(itemTouchHelper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            if (holder != null) {
                // position comes from RecyclerView and is within getItemCount, which is the
                // current size of orderBeans.
                holder.onBind(orderBeans.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero before initRecyclerView has created the list.
            return orderBeans == null ? 0 : orderBeans.size();
        }
    }

    /**
     * Binds one ItemTaskBean to a row and forwards clicks on the whole row to the touch helper.
     */
    private class OrderHolder extends BaseHolder implements View.OnClickListener {

        public static final int LAYOUT_ID = R.layout.item_collection_order;
        static final int ORDER_ITEM_ID = R.id.item_collection_order;
        private ImageView portrait, img1View, img2View, img3View, img4View;
        private TextView nameText, typeText, titleText, timeText, moneyText, msgText, locText, time2Text;
        private TypeBgDrawable typeBgDrawable;
        private GlideCircleTransform transform;

        OrderHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(R.id.item_collection_order_portrait);
            nameText = (TextView) itemView.findViewById(R.id.item_collection_order_name);
            typeText = (TextView) itemView.findViewById(R.id.item_collection_order_type);
            titleText = (TextView) itemView.findViewById(R.id.item_collection_order_title);
            timeText = (TextView) itemView.findViewById(R.id.item_collection_order_time);
            moneyText = (TextView) itemView.findViewById(R.id.item_collection_order_money);
            msgText = (TextView) itemView.findViewById(R.id.item_collection_order_msg);
            time2Text = (TextView) itemView.findViewById(R.id.item_collection_order_time2);
            locText = (TextView) itemView.findViewById(R.id.item_collection_order_loc);
            img1View = (ImageView) itemView.findViewById(R.id.item_collection_order_img1);
            img2View = (ImageView) itemView.findViewById(R.id.item_collection_order_img2);
            img3View = (ImageView) itemView.findViewById(R.id.item_collection_order_img3);
            img4View = (ImageView) itemView.findViewById(R.id.item_collection_order_img4);
            // Each holder owns its own type-background drawable, so recoloring it in onBind
            // affects only this row.
            typeBgDrawable = new TypeBgDrawable(getContext());
            typeText.setBackground(typeBgDrawable);
            itemView.findViewById(R.id.item_collection_order_money_layout).setBackground(new OrderMoneyBgDrawable());
            itemView.setOnClickListener(this);
            transform = new GlideCircleTransform(itemView.getContext());
        }

        /**
         * Sets the texts, recolors the type badge and loads up to four images plus the portrait.
         */
        public void onBind(ItemTaskBean bean) {
            nameText.setText(bean.personName);
            typeText.setText(bean.classification);
            timeText.setText(bean.taskTime);
            moneyText.setText(bean.reward);
            msgText.setText(bean.msg);
            time2Text.setText(bean.time);
            locText.setText("距当前位置：" + bean.distance);
            typeBgDrawable.setColor(bean.getColor());

            // All four thumbnails are hidden first because holders are recycled; otherwise a row
            // with fewer images would keep the previous row's extra thumbnails.
            img1View.setVisibility(View.GONE);
            img2View.setVisibility(View.GONE);
            img3View.setVisibility(View.GONE);
            img4View.setVisibility(View.GONE);

            // Shows the first min(imgSize, 4) thumbnails; with 2 images only img1View and img2View
            // become visible, and images after the fourth are never shown.
            if (bean.imgSize() > 3) {
                img4View.setVisibility(View.VISIBLE);
                // thumbnail(0.1f) makes Glide show a copy at a tenth of the full size while the
                // full image loads.
                requestManager.load(bean.getImg(3)).thumbnail(0.1f).into(img4View);
            }

            if (bean.imgSize() > 2) {
                img3View.setVisibility(View.VISIBLE);
                requestManager.load(bean.getImg(2)).thumbnail(0.1f).into(img3View);
            }

            if (bean.imgSize() > 1) {
                img2View.setVisibility(View.VISIBLE);
                requestManager.load(bean.getImg(1)).thumbnail(0.1f).into(img2View);
            }

            if (bean.imgSize() > 0) {
                img1View.setVisibility(View.VISIBLE);
                requestManager.load(bean.getImg(0)).thumbnail(0.1f).into(img1View);
            }

            // The portrait is loaded through the circle transform created once per holder in the
            // constructor.
            requestManager.load(bean.personImg).transform(transform).into(portrait);
        }

        @Override
        public void onClick(View view) {
            // helper comes from BaseHolder, set in onCreateViewHolder through setHelper, and
            // routes the click to the fragment's onItemViewClick.
            helper.onItemViewClick(this, view);
        }
    }

    /**
     * Turns the end-of-list signal into a next-page request.
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {

        ListOnScrollDownListener(LinearLayoutManager manager) {
            super(manager);
        }

        /**
         * Scroll direction needs no reaction in this list.
         */
        @Override
        public void onScroll(boolean down, int newState) {

        }

        @Override
        public void onMore() {
            // The page number goes up before the request; the failure paths in getData lower it
            // again.
            if (!isLoading) {
                isLoading = true;
                page++;
                getData();
            }
        }
    }
}
