/*
 * Shows orders fetched with the stored token for one list type in a pull-to-refresh RecyclerView,
 * with a slide-down panel that filters by order state and shows a count badge per state. A pull, a
 * panel choice or reaching the list end calls getData, which requests one page and, in its JSON
 * callback, replaces or extends beanList, stores the state counts and reports their sum to the
 * listener given to newInstance. The fields isLoading, page, requestSerial and loadingState are
 * shared by these paths, so overlapping requests and failed pages are handled. Swiping a row asks
 * for confirmation and then deletes the order locally and on the server. Tapping a row opens
 * OrderStateActivity with that order's id and order type.
 */
package com.sellavel.workscoming.fragment.order;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderStateActivity;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.holder.order.OrderListMineHolder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.OrderUtils;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListMineBodyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Of these message codes, only GET_DATA_SUCCESS is sent in this class, as the message for the
     * no-token path, and onHandler does not look at the message kind.
     */
    private static final int GET_DATA_SUCCESS = 0x377;
    private static final int GET_DATA_ERROR = 0x381;
    private static final int REMOVE_ORDER_SUCCESS = 0x376;
    private static final int REMOVE_ORDER_ERROR = 0x380;
    /**
     * Full closed-to-open travel time in milliseconds; openPop and closePop scale it by the
     * distance still to travel.
     */
    private static final int POP_DURATION = 300;
    private static final int MIN_PAGE = 1; // 开始页为1

    private RecyclerView recyclerView;
    private ListAdapter adapter;
    private ArrayList<OrderBean> beanList; // 展示列表(全部)
    private View popView; // 弹出视图
    private View popLayout; // 弹出视图背景
    private View nullView; // 列表为空时的占位视图
    private SwipeRefreshLayout swipeRefreshLayout; // 刷新控件
    private ValueAnimator popAnimator;  // 属性动画
    /**
     * page holds the page number sent to the server, starting at MIN_PAGE. It is not the
     * number of items per page.
     */
    private int page = MIN_PAGE; // 页数
    /**
     * Server-side state filter sent with every list request; onClick sets it from
     * OrderUtils.formatOrderTypet and the guard in onRefresh compares it with loadingState.
     */
    private String state = "0"; // 订单状态
    /**
     * Set through newInstance; it is sent to the server, copied into each OrderBean.style and
     * passed back to the count listener.
     */
    private int type = 1; // 订单列表类型

    // 初始(空)订单数量集合
    private final static int[] EMPTY_POPPOINTSIZE = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Starts as the shared EMPTY_POPPOINTSIZE array; indices 0 to 5 map to unpay, apply, ongoing,
     * evaluation, complete and unfinished in setPopPointSize.
     */
    private int[] popPointSize = EMPTY_POPPOINTSIZE;

    /**
     * 1 means the panel is fully hidden and 0 fully shown; the animator writes it, and openPop and
     * closePop start from it so a reversed animation continues from where it stopped.
     */
    private float popProgress = 1.0f; // 弹出框开启程度
    private boolean isPopOpen = false; // 弹出框是否开启

    // 展开按钮
    private TextView allText;
    private TextView applyText;
    private TextView ongoingText;
    private TextView evaluationText;
    private TextView completeText;
    private TextView unfinishedText;
    private TextView unpayText; // 不一定有
    // 数量按钮
    private TextView applyPoint;
    private TextView ongoingPoint;
    private TextView evaluationPoint;
    private TextView completePoint;
    private TextView unfinishedPoint;
    private TextView unpayPoint; // 不一定有

    /**
     * Set before a refresh or a load-more starts and cleared when that request ends, so scrolling
     * does not start a second page while one is in flight.
     */
    private boolean isLoading = false;
    private int requestSerial = 0; // 最近一次请求的序号
    private String loadingState; // 最近一次请求的订单状态
    private OrderListPointSizeChangeListener pointSizeChangeListener;

    public OrderListMineBodyFragment() {
    }

    /**
     * 小标签(Order)数量改变时的回调
     */
    public static interface OrderListPointSizeChangeListener {
        /**
         * pointSize is the sum of the six state counts from the latest successful reply; type is
         * the sending fragment's list type, so one listener can serve several fragments.
         */
        public void onOrderListPointSizeChange(int pointSize, int type);
    }

    /**
     * 新建对象
     *
     * @param type          订单列表类型
     * @param pointListener 小标签(Order)数量改变时的回调
     */
    public static OrderListMineBodyFragment newInstance(int type, OrderListPointSizeChangeListener pointListener) {
        // Type and listener are stored in fields, not in the argument Bundle.
        OrderListMineBodyFragment fragment = new OrderListMineBodyFragment();
        fragment.setType(type);
        fragment.setPointSizeChangeListener(pointListener);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, which has already found recyclerView and the panel views that
        // initRecyclerView and the animator use.
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        initAnimator();
    }

    /**
     * 属性动画用于控制弹出框的显示
     */
    private void initAnimator() {
        // No start or end values are set here; openPop and closePop set them on each run from
        // popProgress.
        popAnimator = new ValueAnimator();
        popAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                popProgress = (float) animation.getAnimatedValue();
                if (popLayout != null && popView != null) {
                    // Above 0.99 the panel counts as closed, so the dim background is removed; any
                    // other value keeps it visible so a tap on it can close the panel.
                    if (popProgress > 0.99) {
                        popLayout.setVisibility(View.GONE);
                    } else {
                        popLayout.setVisibility(View.VISIBLE);
                    }
                    // Moves the panel up by its own height times progress: at 1 it sits fully
                    // above its place, at 0 it is in place, at 0.5 half its height is hidden.
                    popView.setTranslationY(-1 * popView.getHeight() * popProgress);
                }
            }
        });
        // 封装插补器
        popAnimator.setInterpolator(new TimeInterpolator() {
            // factor stays 1, so the first branch runs and the curve is input squared, starting
            // slow and speeding up; for example input 0.5 gives 0.25.
            float factor = 1.0f;

            @Override
            public float getInterpolation(float input) {
                double result = 1;
                if (factor == 1.0) {
                    result = input * input;
                } else {
                    result = Math.pow(input, 2.0f * factor);
                }
                return (float) result;
            }
        });
    }

    private void initRecyclerView() {
        // Needs recyclerView from onCreateView; the touch helper is built on this list with this
        // fragment passed in, and the adapter hands the same helper to every holder.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        // Swiping is enabled; onSwiped below confirms deletion of the swiped row.
        helper.setCanSwipe(true);

        adapter = new ListAdapter(this, helper);
        recyclerView.setAdapter(adapter);
        // The scroll listener built on the layout manager calls onMore, which drives paging.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is found and cached in fields here; initRecyclerView and initAnimator rely on
        // them, so they run later in onActivityCreated.
        View root = inflater.inflate(R.layout.fragment_order_list_mine_body, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_order_list_mine_body_refresh);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_order_list_mine_body_recyclerview);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 初始化弹出框
        popView = root.findViewById(R.id.fragment_order_list_mine_body_pop);
        popLayout = root.findViewById(R.id.fragment_order_list_mine_body_pop_layout);
        // 初始化文本
        allText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_all_text);
        applyText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_apply_text);
        ongoingText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_ongoing_text);
        evaluationText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_evaluation_text);
        completeText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_complete_text);
        unfinishedText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_unfinished_text);
        unpayText = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_unpay_text);
        // 初始化数量标签
        applyPoint = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_apply_size);
        ongoingPoint = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_ongoing_size);
        evaluationPoint = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_evaluation_size);
        completePoint = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_complete_size);
        unfinishedPoint = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_unfinished_size);
        unpayPoint = (TextView) root.findViewById(R.id.fragment_order_list_mine_body_pop_unpay_size);
        // 占位视图
        nullView = root.findViewById(R.id.fragment_order_list_mine_body_null);

        // 设置点击事件
        popLayout.setOnClickListener(this);

        root.findViewById(R.id.fragment_order_list_mine_body_pop_all).setOnClickListener(this);
        root.findViewById(R.id.fragment_order_list_mine_body_pop_apply).setOnClickListener(this);
        root.findViewById(R.id.fragment_order_list_mine_body_pop_ongoing).setOnClickListener(this);
        root.findViewById(R.id.fragment_order_list_mine_body_pop_evaluation).setOnClickListener(this);
        root.findViewById(R.id.fragment_order_list_mine_body_pop_complete).setOnClickListener(this);
        root.findViewById(R.id.fragment_order_list_mine_body_pop_unfinished).setOnClickListener(this);


        // The unpay entry is hidden, so the user never sees its label or badge, though
        // setPopPointSize still updates that badge.
        root.findViewById(R.id.fragment_order_list_mine_body_pop_unpay).setVisibility(View.GONE);



        // Created here, before onResume reads its size, and never replaced afterwards, so the
        // adapter can keep reading the same list.
        beanList = new ArrayList<>();
        // Highlights the all entry at start.
        changePopTextColor(OrderBean.ORDER_TYPE_ALL);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Each panel entry sets state, highlights its label and reloads from page one; onRefresh
        // lets this through even while a load for another state is running.
        switch (v.getId()) {
            // 全部竟标
            case R.id.fragment_order_list_mine_body_pop_all:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_ALL);
                changePopTextColor(OrderBean.ORDER_TYPE_ALL);
                onRefresh();
                break;
            // 未打款
            case R.id.fragment_order_list_mine_body_pop_unpay:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_UNPAY);
                changePopTextColor(OrderBean.ORDER_TYPE_UNPAY);
                onRefresh();
                break;
            // 申请中
            case R.id.fragment_order_list_mine_body_pop_apply:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_APPLY);
                changePopTextColor(OrderBean.ORDER_TYPE_APPLY);
                onRefresh();
                break;
            // 进行中
            case R.id.fragment_order_list_mine_body_pop_ongoing:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_ONGOING);
                changePopTextColor(OrderBean.ORDER_TYPE_ONGOING);
                onRefresh();
                break;
            // 待评价
            case R.id.fragment_order_list_mine_body_pop_evaluation:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_EVALUATION);
                changePopTextColor(OrderBean.ORDER_TYPE_EVALUATION);
                onRefresh();
                break;
            // 已完成
            case R.id.fragment_order_list_mine_body_pop_complete:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_COMPLETE);
                changePopTextColor(OrderBean.ORDER_TYPE_COMPLETE);
                onRefresh();
                break;
            // 已终止
            case R.id.fragment_order_list_mine_body_pop_unfinished:
                state = OrderUtils.formatOrderTypet(OrderBean.ORDER_TYPE_UNFINISHED);
                changePopTextColor(OrderBean.ORDER_TYPE_UNFINISHED);
                onRefresh();
                break;
        }
        // Runs for every click, including taps on the dim background, which match no case, so
        // choosing a filter or tapping outside both hide the panel.
        closePop();
    }

    /**
     * 根据展开的类型改变颜色
     *
     * @param type 展开的类型
     */
    private void changePopTextColor(int type) {
        // Every label is reset to white first, so at most one entry stays highlighted; a type with
        // no case leaves all of them white.
        allText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        applyText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        ongoingText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        evaluationText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        completeText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        unfinishedText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        unpayText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        switch (type) {
            case OrderBean.ORDER_TYPE_ALL:
                allText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case OrderBean.ORDER_TYPE_UNPAY:
                unpayText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case OrderBean.ORDER_TYPE_APPLY:
                applyText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case OrderBean.ORDER_TYPE_ONGOING:
                ongoingText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case OrderBean.ORDER_TYPE_EVALUATION:
                evaluationText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case OrderBean.ORDER_TYPE_COMPLETE:
                completeText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            case OrderBean.ORDER_TYPE_UNFINISHED:
                unfinishedText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // isLoading keeps a refresh for the same state from overlapping a load-more or another
        // refresh. It is cleared by every current success, failure and handler path.
        if (!isLoading || !state.equals(loadingState)) {
            isLoading = true;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // Back to the first page, so the success handler clears beanList instead of appending.
            page = MIN_PAGE;
            getData();
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getData() {
        // With no token no request is made: loading ends, paging and counts reset, and a message
        // goes to the handler, whose onHandler only stops the spinner and clears isLoading again.
        String userId = getToken(); // 空值处理
        if (TextUtils.isEmpty(userId)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            isLoading = false;
            page = MIN_PAGE;
            popPointSize = EMPTY_POPPOINTSIZE;
            Message message = handler.obtainMessage(GET_DATA_SUCCESS);
            message.obj = null;
            handler.sendMessage(message);
            return;
        }

        // Records which state this request is for, for the guard in onRefresh.
        loadingState = state;
        // Each request gets a new serial; callbacks compare it with the latest, so a reply to an
        // older request is ignored even if it arrives last.
        final int serial = ++requestSerial;
        NetTasks.getMyOrderList(getActivity(), myOkHttp, page, state, type, userId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (serial != requestSerial) {
                    return;
                }

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;

                // 本次返回的MyOrderBean对象
                MyOrderBean result = null;

                // 初始数量
                int[] beanNum = {0, 0, 0, 0, 0, 0};
                ArrayList<OrderBean> list = new ArrayList<>();
                try {
                    // Only result "1" counts as success; any other value shows info or a default
                    // message and steps page back.
                    if ("1".equals(response.optString("result"))) { // 1.请求成功

                        JSONObject dataObj = response.optJSONObject("data");
                        JSONArray number = dataObj.optJSONArray("dataNumber");
                        // A missing array counts as empty, leaving all counts at 0.
                        int numberLength = number == null ? 0 : number.length();
                        // Example: dataNumber ["10","2","3","0","1","4","0"] gives beanNum
                        // {2,3,0,1,4,0}, which setPopPointSize shows as unpay 2, apply 3,
                        // evaluation 1 and complete 4.
                        for (int i = 1; i < numberLength; i++) {
                            String num = number.optString(i);
                            // 截掉0(全部竞标的订单)
                            beanNum[i - 1] = Integer.parseInt(num == null ? "0" : num);
                        }

                        JSONArray jsonArray = dataObj.optJSONArray("dataList");
                        int length = jsonArray == null ? 0 : jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            OrderBean orderBean = new OrderBean();
                            JSONObject jsonBean = jsonArray.getJSONObject(i);
                            orderBean.address = jsonBean.optString("address");
                            // The same image string fills both portrait and typeImg.
                            orderBean.portrait =
                                    orderBean.typeImg = jsonBean.optString("image");
                            String operation = jsonBean.optString("operation");
                            // operation becomes the row's pointSize; empty gives 0.
                            orderBean.pointSize = TextUtils.isEmpty(operation) ? 0 : Integer.parseInt(operation);
                            orderBean.time = jsonBean.optString("order_date");
                            orderBean.id = jsonBean.optString("order_id");
                            orderBean.money = jsonBean.optString("price");
                            // This local shadows the filter field state inside the loop only.
                            String state = jsonBean.optString("state");
                            // The text state is turned into a type number by
                            // OrderUtils.getOrderTypet; empty gives 0.
                            orderBean.state = TextUtils.isEmpty(state) ? 0 : OrderUtils.getOrderTypet(state);


                            orderBean.title = jsonBean.optString("title");
                            String typeColor = jsonBean.optString("type_color");
                            // A missing colour falls back to Color.BLUE; otherwise
                            // Color.parseColor reads it, for example "#FF0000".
                            orderBean.typeColor = TextUtils.isEmpty(typeColor) ?
                                    Color.BLUE : Color.parseColor(typeColor);
                            // Every row gets this fragment's list type as its style.
                            orderBean.style = type;
                            orderBean.orderType = jsonBean.optString("order_type");
                            list.add(orderBean);
                        }
                        result = new MyOrderBean(beanNum, list);
                        if (result != null) {
                            // popPointSize now points at this reply's array; the badges read it
                            // the next time openPop runs.
                            popPointSize = result.pointSize;
                        } else {
                            popPointSize = EMPTY_POPPOINTSIZE;
                        }
                        // A refresh resets page to MIN_PAGE, so the list is replaced. Any
                        // later page is appended to what is already shown.
                        if (page == MIN_PAGE) {
                            beanList.clear();
                        }
                        if (null != result && null != result.beanList) {
                            beanList.addAll(result.beanList);
                        }
                        adapter.notifyDataSetChanged();
                        // The placeholder shows only when the merged list is empty, for example a
                        // first page with zero rows.
                        if (beanList.size() > 0) {
                            nullView.setVisibility(View.GONE);
                        } else {
                            nullView.setVisibility(View.VISIBLE);
                        }
                        if (pointSizeChangeListener != null) {
                            // Example: counts {2,3,0,1,4,0} report 10 for this type.
                            int tempSize = 0;
                            for (int i : popPointSize) {
                                tempSize += i;
                            }
                            pointSizeChangeListener.onOrderListPointSizeChange(tempSize, type);
                        }
                        adapter.notifyDataSetChanged();
                    } else { // 请求失败
                        // A failed load-more undoes its page increment, so the next onMore asks
                        // for the same page again; for example, page 3 fails and page goes back to
                        // 2. A failed first page stays at MIN_PAGE.
                        if (page > MIN_PAGE) {
                            page--;
                        }
                        String info = response.optString("info");
                        info = TextUtils.isEmpty(info) ? "获取数据失败，暂无错误描述。" : info;
                        T(info);
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the spinner and isLoading were already reset
                    // above, so later loads still run.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Stale replies are dropped before any state is touched.
                if (serial != requestSerial) {
                    return;
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
                if (page > MIN_PAGE) {
                    page--;
                }
                T(error_msg);
            }
        });
    }

    /**
     * item侧滑
     */
    @Override
    public void onSwiped(final int adapterPosition) {
        // The title is read now, while adapterPosition still points at the swiped order; both
        // dialog buttons use the same position later.
        final String title = beanList.get(adapterPosition).title;
        LAlertDialog.getInstance(getContext(),
                "确定删除本订单吗？",
                "订单名:" + title,
                "不删除", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        // Keeping the order: the row at that position is rebound so it is drawn
                        // again, and beanList is unchanged.
                        adapter.notifyItemChanged(adapterPosition);
                        dialog.dismiss();
                    }
                },
                "删除", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        // Deleting: the row is removed before the dialog closes.
                        removeOrder(adapterPosition);
                        dialog.dismiss();
                    }
                });
    }

    private void removeOrder(int adapterPosition) {
        String id;
        String orderType;
        // The row leaves the adapter and beanList at once, before the server answers; the request
        // uses the id and orderType read from the removed bean.
        adapter.notifyItemRemoved(adapterPosition);
        OrderBean bean = beanList.remove(adapterPosition);
        id = bean.id;
        orderType = bean.orderType;
        NetTasks.removeOrder(getActivity(), myOkHttp, getToken(), id, orderType, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Both callbacks also stop the spinner and clear isLoading, the same fields the
                // list requests use.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
                if ("1".equals(response.optString("result"))) {
                    T("删除成功");
                } else {
                    String info = response.optString("info");
                    info = TextUtils.isEmpty(info) ? "删除订单失败" : info;
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
                T(error_msg);
            }
        });
    }

    /**
     * 点击view
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        // The holder's current adapter position picks the bean, so the id and order type match the
        // tapped row even after earlier rows were removed.
        Intent intent = new Intent(getContext(), OrderStateActivity.class);
        intent.putExtra("ARG_ORDER_ID", beanList.get(viewHolder.getAdapterPosition()).id);
        intent.putExtra("ARG_ORDER_TYPE", beanList.get(viewHolder.getAdapterPosition()).orderType);
        startActivity(intent);
    }

    /**
     * Paging hook: onMore starts the next page only when no request is running, raising page
     * before getData so the request asks for that page.
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {
        public ListOnScrollDownListener(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        @Override
        public void onMore() {
            if (!isLoading) {
                isLoading = true;
                page++;
                getData();
            }
        }

        /**
         * Scroll direction and state are not used here.
         */
        @Override
        public void onScroll(boolean isDown, int newState) {
        }
    }

    /**
     * Reads the outer beanList directly, so each change to it must be followed by a notify call,
     * as the success handler and removeOrder do.
     */
    private class ListAdapter extends RecyclerView.Adapter<OrderListMineHolder> {
        private Context context;
        private RequestManager requestManager;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public ListAdapter(Fragment fragment, LItemTouchHelper helper) {
            context = fragment.getContext();
            this.helper = helper;
            // Glide.with(fragment) ties image loads to this fragment's lifecycle; the one
            // RequestManager is shared by every holder.
            requestManager = Glide.with(fragment);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public OrderListMineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder gets the shared helper, image loader and context before it is bound.
            OrderListMineHolder holder = new OrderListMineHolder(inflater.inflate(R.layout.item_order_list_mine, parent, false));
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            holder.setContext(context);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderListMineHolder holder, int position) {
            holder.onBind(beanList.get(position));
        }

        @Override
        public int getItemCount() {
            // beanList is null until onCreateView, so a count taken before then returns 0.
            return beanList == null ? 0 : beanList.size();
        }
    }

    /**
     * 存储获取到的订单相关信息
     */
    public static class MyOrderBean {
        /**
         * Counts for the six states, in the order setPopPointSize reads them.
         */
        public int[] pointSize;
        public ArrayList<OrderBean> beanList;

        /**
         * Stores the given array and list as they are; the success handler then uses pointSize as
         * popPointSize.
         */
        public MyOrderBean(int[] pointSize, ArrayList<OrderBean> beanList) {
            this.pointSize = pointSize;
            this.beanList = beanList;
        }

        /**
         * Leaves both fields null; the success handler checks beanList for null before adding it.
         */
        public MyOrderBean() {
        }
    }

    /**
     * 开启弹出栏
     */
    private void openPop() {
        // isPopOpen changes at once, so changePopState toggles correctly even in the middle of an
        // animation.
        isPopOpen = true;
        // Creates the animator if the panel is used before onActivityCreated has run.
        if (popAnimator == null) {
            initAnimator();
        }
        // Cancelling first lets a closing animation turn around from its current progress.
        popAnimator.cancel();
        popAnimator.setFloatValues(popProgress, 0);
        // Duration scales with the distance left: from fully closed (1) it is 300 ms, from 0.4 it
        // is 120 ms.
        popAnimator.setDuration((long) (POP_DURATION * popProgress));
        popAnimator.start();
        // Badges are refilled from popPointSize each time the panel opens.
        setPopPointSize();
    }

    /**
     * 设置弹出栏上订单的个数
     */
    private void setPopPointSize() {
        setPoint(unpayPoint, popPointSize[0]);
        setPoint(applyPoint, popPointSize[1]);
        setPoint(ongoingPoint, popPointSize[2]);
        setPoint(evaluationPoint, popPointSize[3]);
        setPoint(completePoint, popPointSize[4]);
        setPoint(unfinishedPoint, popPointSize[5]);
    }

    /**
     * 设置订单个数标签
     *
     * @param size 订单个数
     */
    private void setPoint(TextView view, int size) {
        // Zero or a negative count hides the badge; above 99 it shows "99+", for example for 150,
        // and otherwise the number, for example 7.
        if (size > 0) {
            view.setVisibility(View.VISIBLE);
            if (size > 99) {
                view.setText("99+");
            } else {
                view.setText(size + "");
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭弹出栏
     */
    public void closePop() {
        isPopOpen = false;
        if (popAnimator == null) {
            initAnimator();
        }
        popAnimator.cancel();
        // Closing animates to 1 over 300 × (1 − progress) ms: from fully open it takes 300 ms,
        // from 0.75 it takes 75 ms.
        popAnimator.setFloatValues(popProgress, 1);
        popAnimator.setDuration((long) (POP_DURATION * (1 - popProgress)));
        popAnimator.start();
    }

    /**
     * 改变弹出栏的状态
     */
    public void changePopState() {
        // Toggles by isPopOpen rather than by popProgress, so a panel caught mid-slide follows the
        // last command.
        if (isPopOpen) {
            closePop();
        } else {
            openPop();
        }
    }

    /**
     * Runs for any handled message; the only one this class sends is the no-token message from
     * getData, and it just ends the refresh state.
     */
    @Override
    protected void onHandler(Message msg) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isLoading = false;
    }

    /**
     * Used by newInstance; a null listener only skips the count report.
     */
    public void setPointSizeChangeListener(OrderListPointSizeChangeListener pointSizeChangeListener) {
        this.pointSizeChangeListener = pointSizeChangeListener;
    }

    /**
     * Used by newInstance; set it before the first load, since every request sends it.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty, so returning to a filled list keeps it, while an
        // empty result is retried on each resume.
        if (beanList.size() < 1) {
            onRefresh();
        }
    }
}
