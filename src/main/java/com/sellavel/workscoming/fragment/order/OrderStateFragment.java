/*
 * Shows the progress timeline of one order, or the list of pending requests for it, in a
 * pull-to-refresh list and lets the user act on each row. getData fetches the order state, turns
 * the server JSON into a flat list of typed OrderStateBean rows for OrderStateAdapter, and caches
 * the order summary fields that later intents carry to other screens. Taps on rows and their
 * buttons reach onItemViewClick, which opens follow-up screens or posts undo, arrival and agree
 * requests through NetTasks, then refreshes after each success. A pay-result broadcast receiver is
 * registered in onActivityCreated and unregistered in onDestroy, and onResume reloads the list
 * whenever the fragment returns to the foreground.
 */
package com.sellavel.workscoming.fragment.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.AcceptanceConfirmActivity;
import com.sellavel.workscoming.activity.order.ApplyAndEvaluationActivity;
import com.sellavel.workscoming.activity.order.UndoAndComplaintsActivity;
import com.sellavel.workscoming.adapter.order.OrderStateAdapter;
import com.sellavel.workscoming.alipay.PayResult;
import com.sellavel.workscoming.bean.WXPayResult;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.PayTypeDialog;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.OrderUtils;
import com.sellavel.workscoming.utils.WeiCharUtils;
import com.sellavel.workscoming.utils.net.Constant;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the refresh listener for its own SwipeRefreshLayout, and as the click target for the two
 * undo buttons and, through LItemTouchHelper, for list rows, so every user action enters through
 * onRefresh, onClick or onItemViewClick.
 */
public class OrderStateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View nullView;
    /**
     * Two undo controls exist: undoBtn sits with the empty-list view, and undoBtn2 is shown only
     * while pending requests are listed; both lead to the same confirmation dialog in onClick.
     */
    private TextView undoBtn;
    private View undoBtn2;
    private TextView undoBtn2Text;

    /**
     * Guards getData against overlapping fetches and blocks the undo buttons in onClick; it is set
     * when a fetch starts and cleared in both response callbacks and in onHandler.
     */
    private boolean isLoading = false;
    /**
     * True when the last fetch returned data_type "2", meaning the list holds pending requests
     * rather than order progress.
     */
    private boolean isWaiting = false;
    private OrderStateAdapter orderAdapter;
    private ArrayList<OrderStateBean> beanList;
    /**
     * Holds whichever progress dialog is currently open; each network action replaces it, and
     * every callback dismisses it before reacting, so a null check is needed because some flows
     * never create one.
     */
    private Dialog loadDialog;

    /**
     * Order id and type as given to newInstance; both are sent with every request and may be
     * replaced by the values returned after a request is agreed.
     */
    private String orderId;
    private String orderType;
    /**
     * Summary of the order cached by the last successful getData and passed as extras to the
     * apply, evaluation, complaint and undo screens, so they stay null until a load has finished.
     */
    private String time;
    private String icon;
    private String price;
    private String title;
    private int typeColor;
    /**
     * Other party of the order, used by contactEachother to open a conversation.
     */
    private String otherUserId;
    private String otherUserName;
    private String otherUserImg;

    /**
     * Order kind reported by the server in the last fetch, distinct from orderType: "1" makes an
     * agreed request go through the coupon and payment screen, "2" sends the agree request
     * directly.
     */
    private String order_type;

    /**
     * What codes for onHandler; the success and error codes of each pair are handled together,
     * with the error case reached also when a success message carries a result other than "1".
     */
    private static final int GET_DATA_SUCCESS = 665;
    private static final int GET_DATA_ERROR = 666;
    private static final int FILL_DIFFERENCE_ERROR = 656;
    private static final int FILL_DIFFERENCE_SUCCESS = 657;
    private static final int AGREE_REQUEST_SUCCESS = 659;
    private static final int AGREE_REQUEST_ERROR = 658;
    private static final int UNDO_SUCCESS = 662;
    private static final int UNDO_ERROR = 661;
    private static final int ARRIVE_SUCCESS = 664;
    private static final int ARRIVE_ERROR = 663;

    /**
     * Bundle keys used by the pay-result parsers: PAY_STATE holds whether the payment succeeded
     * and PAY_DATA the text to show.
     */
    private static final String PAY_STATE = "PAY_STATE";
    private static final String PAY_DATA = "PAY_DATA";

    /**
     * Local pay-method codes; fillDifference maps each one to the matching NetTasks request
     * constant.
     */
    private static final int PAY_TYPE_ALIPAY = 110;
    private static final int PAY_TYPE_WEICHAR = 111;
    private static final int PAY_TYPE_BALANCE = 112;

    /**
     * The id and type are stored through the setters before the fragment is attached, so they are
     * already set when onCreateView chooses button labels and when onResume starts the first
     * fetch.
     */
    public static OrderStateFragment newInstance(String id, String type) {
        OrderStateFragment fragment = new OrderStateFragment();
        fragment.setOrderId(id);
        fragment.setOrderType(type);
        return fragment;
    }

    /**
     * Runs after onCreateView, so recyclerView is already bound when the list is built; the
     * receiver registered here is removed again in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();

        // 注册一个广播监听微信支付
        IntentFilter weicharIntentFilter = new IntentFilter();
        weicharIntentFilter.addAction("com.weichar.pay.action");
        // Passing Constant.PAY_RESULT_PERMISSION as the broadcast permission means the platform
        // delivers this action only from senders holding that permission.
        getActivity().registerReceiver(weicharPayReceiver, weicharIntentFilter, Constant.PAY_RESULT_PERMISSION, null);
    }

    /**
     * Loads the order state and rebuilds the whole list. For data_type "1" it produces a header
     * row, one row per step and a footer; for data_type "2" a wait header, one row per request and
     * a wait footer. Any other type, or an empty order_list, leaves the list empty so the empty
     * view shows. The summary fields copied at the end feed later intents and dialogs.
     */
    private void getData() {
        // A refresh requested while a fetch is running is dropped instead of queued; the spinner
        // state still reflects the running fetch.
        if (!isLoading) {
            isLoading = true;
            refreshLayout.setRefreshing(true);
            // 获取数据
            NetTasks.getOrderStateList(getActivity(), myOkHttp, orderId, getToken(), orderType, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Both callbacks reset the spinner, the loading flag and the progress dialog
                    // first, so a parse error below cannot leave the screen stuck in its loading
                    // state.
                    refreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    // Parsed into a temporary holder first and copied to the fragment fields only
                    // after all rows have been built.
                    OrderStateListBean stateListBean = new OrderStateListBean();
                    ArrayList<OrderStateBean> list = new ArrayList<>();
                    try {
                        // The response nests its payload twice: response.data carries data_type
                        // and order_type, and response.data.data carries the order fields and
                        // order_list.
                        if ("1".equals(response.optString("result"))) {
                            JSONObject dataObject = response.optJSONObject("data");
                            // When the inner object is missing, the holder keeps its defaults, so
                            // the cached summary becomes null, isWaiting false, and the empty view
                            // is shown.
                            JSONObject data = dataObject.optJSONObject("data");
                            if (data != null) {
                                // 获取订单信息
                                stateListBean.time = data.optString("action_time");
                                stateListBean.icon = data.optString("order_image");
                                stateListBean.price = data.optString("order_price");
                                stateListBean.title = data.optString("order_title");
                                stateListBean.otherUserId = data.optString("other_userid");
                                stateListBean.otherUserName = data.optString("other_username");
                                stateListBean.otherUserImg = data.optString("other_userimg");
                                stateListBean.order_type = dataObject.optString("order_type");

                                // An unknown data_type matches no case, leaving the row list
                                // empty.
                                String state = dataObject.optString("data_type");
                                switch (state) {
                                    case "1":
                                        // 订单状态
                                        stateListBean.isWaiting = false;

                                        // Progress rows are added only when there is at least one
                                        // step, so a non-empty list always has the header and
                                        // footer around its step rows.
                                        JSONArray stateArray = data.optJSONArray("order_list");
                                        if (stateArray != null && stateArray.length() > 0) {
                                            // The header price joins up to three lines:
                                            // order_price, then scale and get_money when present.
                                            // With order_price "100", scale "10%" and no get_money
                                            // the header shows "100\n10%".
                                            OrderStateBean topBean = new OrderStateBean(OrderStateBean.TYPE_DOING_TOP);
                                            topBean.price = data.optString("order_price");
                                            String str = data.optString("scale");
                                            if (!TextUtils.isEmpty(str)) {
                                                topBean.price = topBean.price + "\n" + str;
                                            }
                                            str = data.optString("get_money");
                                            if (!TextUtils.isEmpty(str)) {
                                                topBean.price = topBean.price + "\n" + str;
                                            }
                                            topBean.title = data.optString("order_title");
                                            topBean.img = data.optString("order_image");
                                            // Any missing or malformed color string makes
                                            // parseColor throw; the catch falls back to gray, and
                                            // the chosen color is also cached for later intents.
                                            try {
                                                topBean.typeColor = Color.parseColor(data.optString("order_image_color"));
                                            } catch (Exception e) {
                                                topBean.typeColor = Color.GRAY;
                                            }
                                            stateListBean.typeColor = topBean.typeColor;
                                            list.add(topBean);

                                            // Steps alternate sides by index: even indexes become
                                            // TYPE_DOING_MINE and odd ones TYPE_DOING_OPPOSITE, so
                                            // three steps give header, mine, opposite, mine,
                                            // footer, five rows in all.
                                            for (int i = 0; i < stateArray.length(); i++) {
                                                int type;
                                                if (i % 2 == 0) {
                                                    type = OrderStateBean.TYPE_DOING_MINE;
                                                } else {
                                                    type = OrderStateBean.TYPE_DOING_OPPOSITE;
                                                }
                                                OrderStateBean stateBean = new OrderStateBean(type);


                                                // getJSONObject throws JSONException when an element
                                                // is not an object; the outer catch then abandons
                                                // the whole refresh and leaves the old list on
                                                // screen.
                                                JSONObject stateObj = stateArray.getJSONObject(i);
                                                stateBean.title = stateObj.optString("button_title");
                                                stateBean.time = stateObj.optString("state_time");
                                                stateBean.msg = stateObj.optString("content");
                                                stateBean.img = stateObj.optString("order_image");
                                                // Each button's url, color type, other id, title and
                                                // intent are stored by index j; the intent code
                                                // chosen by OrderUtils.getBtnIntent is what
                                                // onItemViewClick later switches on.
                                                JSONArray btnArr = stateObj.optJSONArray("button");
                                                if (btnArr != null && btnArr.length() > 0) {
                                                    for (int j = 0; j < btnArr.length(); j++) {
                                                        JSONObject btnObj = btnArr.getJSONObject(j);
                                                        stateBean.getBtnList(btnArr.length());
                                                        stateBean.putBtnUrl(j, btnObj.optString("button_target"));
                                                        stateBean.putBtnType(j, OrderUtils.getBtnTypet(btnObj.optString("button_color")));
                                                        stateBean.putBtnOtherId(j, btnObj.optString("other_id"));
                                                        stateBean.putBtnName(j, btnObj.optString("button_title"));
                                                        stateBean.putBtnIntent(j, OrderUtils.getBtnIntent(btnObj.optString("button_state")));
                                                    }
                                                }
                                                list.add(stateBean);
                                            }
                                            // The footer row carries no data.
                                            OrderStateBean bottomBean = new OrderStateBean(OrderStateBean.TYPE_DOING_BOTTOM);
                                            list.add(bottomBean);
                                        }
                                        break;
                                    case "2":
                                        // 接单请求
                                        stateListBean.isWaiting = true;

                                        // Pending requests get the same framing as steps: wait
                                        // header, one TYPE_WAIT_REQUEST row per request, wait
                                        // footer.
                                        JSONArray requestArray = data.optJSONArray("order_list");
                                        if (requestArray != null && requestArray.length() > 0) {
                                            OrderStateBean topBean = new OrderStateBean(OrderStateBean.TYPE_WAIT_TOP);
                                            list.add(topBean);
                                            for (int i = 0; i < requestArray.length(); i++) {
                                                OrderStateBean stateBean = new OrderStateBean(OrderStateBean.TYPE_WAIT_REQUEST);

                                                JSONObject request = requestArray.getJSONObject(i);
                                                stateBean.time = request.optString("addtime");
                                                stateBean.img = request.optString("image");
                                                stateBean.title = request.optString("nickname");
                                                // requestID identifies the request, not the order;
                                                // it is what the agree request sends.
                                                // differencePrice is kept as text and parsed only
                                                // when the row is tapped.
                                                stateBean.requestID = request.optString("order_id");
                                                stateBean.phone = request.optString("phone");
                                                stateBean.price = request.optString("price");
                                                stateBean.differencePrice = request.optString("difference_price");
                                                stateBean.msg = request.optString("content");
                                                list.add(stateBean);
                                            }
                                            OrderStateBean bottomBean = new OrderStateBean(OrderStateBean.TYPE_WAIT_BOTTOM);
                                            list.add(bottomBean);
                                        }
                                        break;
                                }
                            }
                            // The holder is always non-null here, so the copy below runs on every
                            // result "1" response, even when no rows were built.
                            stateListBean.stateBeanArrayList = list;
                            if (stateListBean != null) {
                                // 获取订单信息并显示
                                time = stateListBean.time;
                                icon = stateListBean.icon;
                                price = stateListBean.price;
                                title = stateListBean.title;
                                typeColor = stateListBean.typeColor;
                                otherUserId = stateListBean.otherUserId;
                                otherUserName = stateListBean.otherUserName;
                                otherUserImg = stateListBean.otherUserImg;
                                isWaiting = stateListBean.isWaiting;
                                order_type = stateListBean.order_type;

                                // The adapter was built on this same list object, so it is cleared
                                // and refilled in place rather than replaced; the adapter keeps
                                // pointing at live data.
                                beanList.clear();
                                if (stateListBean.stateBeanArrayList != null) {
                                    beanList.addAll(stateListBean.stateBeanArrayList);
                                }
                                orderAdapter.notifyDataSetChanged();
                                // Empty list: the empty view and the undo button next to it are
                                // shown.
                                if (beanList.size() < 1) {
                                    nullView.setVisibility(View.VISIBLE);
                                    if (isWaiting) {
                                        undoBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        undoBtn.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    nullView.setVisibility(View.GONE);
                                }

                                // A filled list always has at least three rows, so while requests
                                // are pending this makes undoBtn2 visible whenever at least one
                                // request is shown; one request gives three rows.
                                if (isWaiting && beanList.size() > 1) {
                                    undoBtn2.setVisibility(View.VISIBLE);
                                } else {
                                    undoBtn2.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A result other than "1" keeps the current rows and passes the
                            // server's info text, or a generic failure text when info is empty, to
                            // T.
                            String info = response.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "获取数据失败，暂无错误描述";
                            }
                            T(info);
                        }
                    } catch (JSONException e) {
                        // Reached when an order_list or button element is not a JSON object; the
                        // rows built so far are discarded because the copy into beanList has not
                        // run yet.
                        e.printStackTrace();
                    }
                }

                // A transport failure leaves the list as it was and passes the handler's error
                // text to T.
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    refreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    T(error_msg);
                }
            });
        }
    }

    /**
     * Every message first resets the loading state, so any result code also ends a spinner or
     * dialog left by the action that sent it.
     */
    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        refreshLayout.setRefreshing(false);
        isLoading = false;
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // The weichar pay receiver posts FILL_DIFFERENCE_SUCCESS or FILL_DIFFERENCE_ERROR with a
        // text in msg.obj; success reports and refreshes, error passes the text to T.
        switch (msg.what) {
            case FILL_DIFFERENCE_ERROR:
                T((String) msg.obj);
                break;
            case FILL_DIFFERENCE_SUCCESS:
                T("确认成功，为您刷新订单状态");
                onRefresh();
                break;
            // A success code only counts when msg.obj equals "1"; otherwise the case falls into
            // the matching error case, which shows msg.obj as text. An AGREE_REQUEST_SUCCESS
            // carrying a server message is therefore shown like an error.
            case AGREE_REQUEST_SUCCESS:
                if ("1".equals(msg.obj)) {
                    T("确认成功，为您刷新订单状态");
                    onRefresh();
                    break;
                }
                // 失败时显示错误信息
            case AGREE_REQUEST_ERROR:
                T((String) msg.obj);
                break;
            // On "1" this asks whether to contact the other party, because an undo needs both
            // sides to request it; either choice ends in a refresh or a conversation.
            case UNDO_SUCCESS:
                if ("1".equals(msg.obj)) {
                    LAlertDialog.getInstance(getContext(), "撤销订单申请已提交", "需要对方也按下申请撤销按钮，才会和平撤销订单哦！要去联系TA吗？", "不用了",
                            new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog lAlertDialog, int i) {
                                    onRefresh();
                                    lAlertDialog.dismiss();
                                }
                            }, "联系TA", new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog lAlertDialog, int i) {
                                    contactEachother();
                                    lAlertDialog.dismiss();
                                }
                            });
                    break;
                }
                // 失败时显示错误信息
            case UNDO_ERROR:
                T((String) msg.obj);
                break;
            // Same rule as the other success codes: only "1" refreshes, any other obj is shown as
            // text.
            case ARRIVE_SUCCESS:
                if ("1".equals(msg.obj)) {
                    T("确认就位申请已提交");
                    onRefresh();
                    break;
                }
                // 失败时显示错误信息
            case ARRIVE_ERROR:
                T((String) msg.obj);
                break;
        }
    }

    /**
     * Must run before the first getData, since getData clears and fills beanList and notifies
     * orderAdapter. The adapter receives the list itself and the touch helper that routes row and
     * button taps back to onItemViewClick.
     */
    private void initRecyclerView() {
        beanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper is given this fragment as its listener, which is how row and button clicks
        // get to onItemViewClick.
        LItemTouchHelper itemTouchHelper = LItemTouchHelper.newInstance(recyclerView, this);
        orderAdapter = new OrderStateAdapter(this, beanList, itemTouchHelper);
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * Binds the views and wires both undo buttons to onClick and the refresh gesture to onRefresh;
     * onActivityCreated relies on recyclerView being set here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_state, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_order_state_refresh);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_order_state_recyclerview);
        nullView = root.findViewById(R.id.fragment_order_state_refresh_null);
        undoBtn = (TextView) root.findViewById(R.id.fragment_order_state_undo);
        refreshLayout.setOnRefreshListener(this);
        undoBtn.setOnClickListener(this);

        undoBtn2 = root.findViewById(R.id.fragment_order_state_undo2);
        undoBtn2Text = (TextView) root.findViewById(R.id.fragment_order_state_undo2_text);
        undoBtn2.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // Type "2" only relabels both undo buttons; the click still goes through the same undo
        // confirmation in onClick.
        if ("2".equals(orderType)) {
            undoBtn2Text.setText("拒绝订单");
            undoBtn.setText("拒绝订单");
        }
        return root;
    }

    /**
     * Both the pull gesture and code paths after every successful action land here; getData's
     * loading flag makes repeated calls harmless.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The row view's tag decides the action: a whole OrderStateBean is a pending request row, an
     * OrderStateBtnBean is one of a step's buttons.
     */
    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View itemView) {
        // Taps during a refresh are ignored, so an action never runs against rows that are about
        // to be replaced.
        if (refreshLayout.isRefreshing()) {
            // do nothing
        } else {
            Object obj = itemView.getTag();
            if (obj != null) {
                // A request row opens the agree check, which validates its price difference before
                // asking for confirmation.
                if (obj instanceof OrderStateBean) {
                    OrderStateBean stateBean = (OrderStateBean) obj;
                    agreeRequestCheck(stateBean);

                } else if (obj instanceof OrderStateBean.OrderStateBtnBean) {
                    OrderStateBean.OrderStateBtnBean btnBean = (OrderStateBean.OrderStateBtnBean) obj;
                    // Apply, evaluation and complaint screens receive the summary cached by the
                    // last getData, so their extras are only as fresh as that load; check and
                    // identify both open the acceptance screen with just the order id.
                    switch (btnBean.intent) {
                        case OrderStateBean.BUTTON_INTENT_APPLY:
                            Intent intent = new Intent(getActivity(), ApplyAndEvaluationActivity.class);
                            intent.putExtra("ARG_TYPE", ApplyAndEvaluationActivity.TYPE_APPLY);
                            intent.putExtra("ARG_ICON", icon);
                            intent.putExtra("ARG_ID", orderId);
                            intent.putExtra("ARG_PRICE", price);
                            intent.putExtra("ARG_TIME", time);
                            intent.putExtra("ARG_TITLE", title);
                            intent.putExtra("ARG_COLOR", typeColor);
                            startActivity(intent);
                            break;
                        case OrderStateBean.BUTTON_INTENT_EVALUATION:
                            intent = new Intent(getActivity(), ApplyAndEvaluationActivity.class);
                            intent.putExtra("ARG_TYPE", ApplyAndEvaluationActivity.TYPE_EVALUATION);
                            intent.putExtra("ARG_ICON", icon);
                            intent.putExtra("ARG_ID", orderId);
                            intent.putExtra("ARG_PRICE", price);
                            intent.putExtra("ARG_TIME", time);
                            intent.putExtra("ARG_TITLE", title);
                            intent.putExtra("ARG_COLOR", typeColor);
                            startActivity(intent);
                            break;
                        // 确认验收
                        case OrderStateBean.BUTTON_INTENT_CHECK:
                            intent = new Intent(getActivity(), AcceptanceConfirmActivity.class);
                            intent.putExtra("ARG_ORDER_ID", orderId);
                            startActivity(intent);
                            break;
                        // 申请撤销
                        case OrderStateBean.BUTTON_INTENT_UNDO:
                            // Asks before posting an undo; only the second button, labelled as
                            // confirming the undo, calls applyUndo, and the first one just closes
                            // the dialog.
                            LAlertDialog.getInstance(getContext(), "确认撤销订单？",
                                    "如果单方面撤销订单可能会受到投诉！建议先联系对方进行协商。", "再想想", new LAlertDialog.LAlertDialogClickListener() {
                                        @Override
                                        public void onClick(LAlertDialog sweetAlertDialog, int which) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }, "我要撤销", new LAlertDialog.LAlertDialogClickListener() {
                                        @Override
                                        public void onClick(LAlertDialog sweetAlertDialog, int which) {
                                            applyUndo();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                            break;
                        // 联系对方
                        case OrderStateBean.BUTTON_INTENT_MESSAGE:
                            contactEachother();
                            break;
                        // 提出申述
                        case OrderStateBean.BUTTON_INTENT_COMPLAINTS:
                            // Unlike apply and evaluation, the complaint screen also receives
                            // orderType.
                            intent = new Intent(getActivity(), UndoAndComplaintsActivity.class);
                            intent.putExtra("ARG_TYPE", UndoAndComplaintsActivity.TYPE_COMPLAINTS);
                            intent.putExtra("ARG_ICON", icon);
                            intent.putExtra("ARG_ID", orderId);
                            intent.putExtra("ARG_PRICE", price);
                            intent.putExtra("ARG_TIME", time);
                            intent.putExtra("ARG_ORDER_TYPE", orderType);
                            intent.putExtra("ARG_TITLE", title);
                            intent.putExtra("ARG_COLOR", typeColor);
                            startActivity(intent);
                            break;
                        // 确认就位
                        case OrderStateBean.BUTTON_INTENT_INPLACE:
                            // Posts arrival at once, without a confirmation dialog.
                            orderArrive();
                            break;
                        case OrderStateBean.BUTTON_INTENT_IDENTIFY:
                            intent = new Intent(getActivity(), AcceptanceConfirmActivity.class);
                            intent.putExtra("ARG_ORDER_ID", orderId);
                            startActivity(intent);
                            break;
                    }
                }
            }
        }
    }

    public void setOrderId(String id) {
        orderId = id;
    }

    /**
     * Posts the arrival confirmation for the current order; on result "1" it reports success and
     * refreshes, otherwise it passes info, or a fallback text when info is empty, to T.
     */
    private void orderArrive() {
        // Created as not cancelable, so the user cannot dismiss it while the request is pending;
        // both callbacks dismiss it.
        loadDialog = LoadDialog.getInstance(getActivity(), "提交中", "请稍等，正在提交...", false);
        NetTasks.orderArrive(getActivity(), myOkHttp, orderId, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                if ("1".equals(response.optString("result"))) {
                    T("确认就位申请已提交");
                    onRefresh();
                } else {
                    String info = response.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "提交失败,服务器异常";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T(error_msg);
            }
        });
    }

    /**
     * Handles only the two undo buttons; a tap while a fetch is running is dropped because the
     * cached order summary may be about to change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!isLoading) {
            switch (v.getId()) {
                case R.id.fragment_order_state_undo2:
                case R.id.fragment_order_state_undo:
                    // Unlike the row button's undo, this path does not post anything: confirming
                    // opens UndoAndComplaintsActivity in undo mode with the cached summary, and
                    // that screen is left to submit the request.
                    LAlertDialog.getInstance(getContext(), "活来了提醒您", "你是否确认撤销订单？", "确定", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog sweetAlertDialog, int i) {
                            Intent intent1 = new Intent(getActivity(), UndoAndComplaintsActivity.class);
                            intent1.putExtra("ARG_TYPE", UndoAndComplaintsActivity.TYPE_UNDO);
                            intent1.putExtra("ARG_ICON", icon);
                            intent1.putExtra("ARG_ID", orderId);
                            intent1.putExtra("ARG_PRICE", price);
                            intent1.putExtra("ARG_TIME", time);
                            intent1.putExtra("ARG_ORDER_TYPE", orderType);
                            intent1.putExtra("ARG_TITLE", title);
                            startActivity(intent1);
                            sweetAlertDialog.dismiss();
                        }
                    }, "取消", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog lAlertDialog, int i) {
                            lAlertDialog.dismiss();
                        }
                    }, false);
                    break;
            }
        }
    }

    /**
     * Reloads every time the fragment becomes visible, so returning from the apply, complaint,
     * acceptance or pay screens shows the updated order state.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    // 申请撤销订单
    private void applyUndo() {
        // Posts the undo request for the current order; on result "1" the same follow-up dialog as
        // onHandler's UNDO_SUCCESS appears, otherwise the info text or a fallback is passed to T.
        loadDialog = LoadDialog.getInstance(getActivity(), "提交中", "请稍等，正在提交申请...", false);
        NetTasks.orderApplyUndo(getActivity(), myOkHttp, orderId, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                if ("1".equals(response.optString("result"))) {
                    LAlertDialog.getInstance(getContext(), "撤销订单申请已提交", "需要对方也按下申请撤销按钮，才会和平撤销订单哦！要去联系TA吗？", "不用了", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog lAlertDialog, int i) {
                            onRefresh();
                            lAlertDialog.dismiss();
                        }
                    }, "联系TA", new LAlertDialog.LAlertDialogClickListener() {
                        @Override
                        public void onClick(LAlertDialog lAlertDialog, int i) {
                            contactEachother();
                            lAlertDialog.dismiss();
                        }
                    });
                } else {
                    String info = response.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "提交失败,服务器异常";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T(error_msg);
            }
        });
    }

    // 跳转联系对方页面
    private void contactEachother() {
        // Uses the other party's id, name and image cached by the last getData, so before a load
        // has finished these are null.
        RongCloudUtil.talk(getContext(), otherUserId, otherUserName, otherUserImg);
    }

    // 检测接单请求,并做相应的提醒
    private void agreeRequestCheck(final OrderStateBean bean) {
        // Builds the confirmation for a pending request row. Parsing differencePrice acts as a
        // guard: an empty or non-numeric value throws, and the catch shows a data-error dialog
        // telling the user to refresh and retry, so nothing is agreed. With "0" or "12.50" the
        // dialog appears.
        try {
            String title;
            // The question wording follows the server's order_type: "1" asks whether to accept the
            // person's application, any other value asks whether to accept their skill purchase.
            if ("1".equals(order_type)) {
                title = "是否同意“" + bean.title + "”接单申请？";
            } else {
                title = "是否同意“" + bean.title + "”购买技能？";
            }
            String msg = "";

            // 差价无法解析时进入异常提示
            double differencePrice = Double.parseDouble(bean.differencePrice);

            DecimalFormat priceFormat = new DecimalFormat("#0.00");

            LAlertDialog.getInstance(getContext(), title, msg, "取消", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog sweetAlertDialog, int i) {
                    sweetAlertDialog.dismiss();
                }
            }, "同意", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog sweetAlertDialog, int i) {
                    // Agreeing routes on order_type: "1" goes through the coupon lookup and
                    // payment screen, "2" posts the agree request directly, and any other value
                    // only closes the dialog.
                    if ("1".equals(order_type)) {
                        agreeCheck(bean);
                    } else if ("2".equals(order_type)) {
                        onPaySuccess(bean);
                    }

                    sweetAlertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Reached for any exception in building the dialog, most often an unparseable
            // difference price.
            LAlertDialog.getInstance(getContext(), "数据出错", "为了保护您的权益，本次操作中断。建议刷新页面后重试。", "知道了", new LAlertDialog.LAlertDialogClickListener() {
                @Override
                public void onClick(LAlertDialog lAlertDialog, int i) {
                    lAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Posts agreement to the tapped request using its requestID and the current orderType. The
     * inner AgreedReceiveBean shadows the parameter named bean.
     */
    private void onPaySuccess(final OrderStateBean bean) {
        loadDialog = LoadDialog.getInstance(getContext(), "申请中", "请稍后，正在提交数据");
        NetTasks.orderAgreedToReceiveRequest(getActivity(), myOkHttp, bean.requestID, getToken(), orderType, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

                // result becomes "1" on success, or the server's info text, or a fallback when
                // info is empty, which is then passed to T.
                AgreedReceiveBean bean = new AgreedReceiveBean();
                if ("1".equals(response.optString("result"))) {
                    bean.result = "1";
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        bean.orderId = dataObj.optString("order_id");
                        bean.orderType = dataObj.optString("order_type");
                    }
                    T("确认成功，为您刷新订单状态");
                    // Agreeing can yield a different order; a non-empty order_id or order_type in
                    // the response replaces the current values, so the following refresh loads
                    // that order, while empty ones keep the current order.
                    orderId = TextUtils.isEmpty(bean.orderId) ? orderId : bean.orderId;
                    orderType = TextUtils.isEmpty(bean.orderType) ? orderType : bean.orderType;
                    onRefresh();
                } else {
                    String info = response.optString("info");
                    bean.result = info;
                    if (TextUtils.isEmpty(info)) {
                        bean.result = "提交失败,服务器异常";
                    }
                    T(bean.result);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T(error_msg);
            }
        });
    }

    // 同意接单请求并刷新订单状态
    private void agreeRequestCheckOrder(final OrderStateBean bean) {
        loadDialog = LoadDialog.getInstance(getContext(), "申请中", "请稍后，正在提交数据");
        NetTasks.orderAgreedToReceiveRequest(getActivity(), myOkHttp, bean.requestID, getToken(), orderType, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

                AgreedReceiveBean bean = new AgreedReceiveBean();
                if ("1".equals(response.optString("result"))) {
                    bean.result = "1";
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        bean.orderId = dataObj.optString("order_id");
                        bean.orderType = dataObj.optString("order_type");
                    }
                    T("确认成功，为您刷新订单状态");
                    orderType = TextUtils.isEmpty(bean.orderType) ? orderType : bean.orderType;
                    orderId = TextUtils.isEmpty(bean.orderId) ? orderId : bean.orderId;
                    onRefresh();
                } else {
                    String info = response.optString("info");
                    bean.result = info;
                    if (TextUtils.isEmpty(info)) {
                        bean.result = "提交失败,服务器异常";
                    }
                    T(bean.result);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T(error_msg);
            }
        });
    }

    /**
     * Loads the coupons available for this order and request, then opens the payment screen with
     * them. A response with result other than "1" still opens the screen, just with an empty
     * coupon set; only a transport failure stops the flow.
     */
    private void agreeCheck(final OrderStateBean bean) {
        NetTasks.getCoupons(getActivity(), myOkHttp, getToken(), orderId, bean, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                OrderAcceptPayActivity.CouponData couponData = new OrderAcceptPayActivity.CouponData();
                try {
                    if ("1".equals(response.optString("result"))) {
                        // Each entry becomes a CouponsBean carrying title, price, coupons_id and
                        // limit_type, added to the CouponData passed on to the payment screen.
                        JSONArray jsonArray = response.optJSONObject("data").optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                            CouponsBean couponsBean = new CouponsBean();
                            couponsBean.title = jsonObject2.optString("title");
                            couponsBean.price = jsonObject2.optString("price");
                            couponsBean.id = jsonObject2.optString("coupons_id");
                            couponsBean.limitType = jsonObject2.optString("limit_type");
                            couponData.put(couponsBean);
                        }
                    }
                    // Called after the result check, so both the success and the non-"1" case
                    // reach the payment screen.
                    obeyMoney(bean, couponData);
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

    /**
     * Starts OrderAcceptPayActivity with the coupons as a serializable extra plus order id,
     * request price, request id and order type; the refresh in onResume picks up the outcome when
     * the user comes back.
     */
    private void obeyMoney(OrderStateBean bean, OrderAcceptPayActivity.CouponData couponData) {
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderAcceptPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BEABS_COUPON", couponData);
        intent.putExtras(bundle);
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("ORDER_PRICE", bean.price);
        intent.putExtra("REQUEST_ID", bean.requestID);
        intent.putExtra("ORDER_TYPE", orderType);
        startActivity(intent);
    }

    // 同意接单申请，有差价时先选择支付方式
    private void agreeRequest(final OrderStateBean bean) {

        double differencePrice = Double.parseDouble(bean.differencePrice);
        if (differencePrice > 0) {
            PayTypeDialog.getInstance(getContext(), new PayTypeDialog.PayTypeDialogListener() {
                @Override
                public void onCheckPayType(PayTypeDialog.PayType payType) {
                    int type = PAY_TYPE_BALANCE;
                    switch (payType) {
                        case ALIPAY:
                            type = PAY_TYPE_ALIPAY;
                            break;
                        case BALANCE:
                            type = PAY_TYPE_BALANCE;
                            break;
                        case WEICHAR:
                            type = PAY_TYPE_WEICHAR;
                            break;
                    }
                    fillDifference(bean, type);
                }
            });
        } else {

            loadDialog = LoadDialog.getInstance(getContext(), "申请中", "请稍后，正在提交数据");
            NetTasks.orderAgreedToReceiveRequest(getActivity(), myOkHttp, bean.requestID, getToken(), orderType, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }

                    AgreedReceiveBean bean = new AgreedReceiveBean();
                    if ("1".equals(response.optString("result"))) {
                        bean.result = "1";
                        JSONObject dataObj = response.optJSONObject("data");
                        if (dataObj != null) {
                            bean.orderId = dataObj.optString("order_id");
                            bean.orderType = dataObj.optString("order_type");
                        }
                        T("确认成功，为您刷新订单状态");
                        orderType = TextUtils.isEmpty(bean.orderType) ? orderType : bean.orderType;
                        orderId = TextUtils.isEmpty(bean.orderId) ? orderId : bean.orderId;
                        onRefresh();
                    } else {
                        String info = response.optString("info");
                        bean.result = info;
                        if (TextUtils.isEmpty(info)) {
                            bean.result = "提交失败,服务器异常";
                        }
                        T(bean.result);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    T(error_msg);
                }
            });
        }

    }

    /**
     * Maps the local pay code to the request constant NetTasks expects; an unrecognized code
     * leaves the type empty. The request carries both the request id and the order id.
     */
    private void fillDifference(final OrderStateBean bean, final int payType) {
        String fdPayType = "";
        switch (payType) {
            case PAY_TYPE_ALIPAY:
                fdPayType = NetTasks.orderAgreedToReceiveRequestAndDifference_PAYTYPE_ALIPAY;
                break;
            case PAY_TYPE_WEICHAR:
                fdPayType = NetTasks.orderAgreedToReceiveRequestAndDifference_PAYTYPE_WEICHAR;
                break;
            case PAY_TYPE_BALANCE:
                fdPayType = NetTasks.orderAgreedToReceiveRequestAndDifference_PAYTYPE_BALANCE;
                break;
        }

        // The handling of the response depends on the chosen pay method: Alipay parsing runs on a
        // worker thread, balance results are judged by result "1", and weichar results go to
        // disposeWXPayResult.
        NetTasks.orderAgreedToReceiveRequestAndDifference(getActivity(), myOkHttp, bean.requestID, orderId, fdPayType, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }

                Bundle bundle = new Bundle();

                switch (payType) {
                    case PAY_TYPE_ALIPAY:
                        final String aliPayAnswer = response.toString();
                        // The SDK's pay blocks until the payment ends, so it runs off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                disposeAliPayResult(aliPayAnswer);
                            }
                        }).start();
                    case PAY_TYPE_BALANCE:
                        if ("1".equals(response.optString("result"))) {
                            bundle.putBoolean(PAY_STATE, true);
                            bundle.putString(PAY_DATA, "支付成功");
                            T("确认成功，为您刷新订单状态");
                            onRefresh();
                        } else {
                            bundle.putBoolean(PAY_STATE, false);
                            bundle.putString(PAY_DATA, "支付失败." + response.optString("info"));

                            if (bundle != null) {
                                T(bundle.getString(PAY_DATA));
                            } else {
                                T("支付失败，未知错误原因");
                            }
                        }
                    case PAY_TYPE_WEICHAR:
                        disposeWXPayResult(response.toString());
                        break;
                }
            }

            // Transport failures prefix the error text with a payment-failed notice before passing
            // it to T.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                T("支付失败，" + error_msg);
            }
        });
    }

    // 解析微信支付结果
    private Bundle disposeWXPayResult(String result) {
        // PAY_STATE starts false and is never set true here, because a weichar payment only
        // completes later; its outcome arrives through weicharPayReceiver.
        Bundle bundle = new Bundle();
        bundle.putBoolean(PAY_STATE, false);
        try {
            // An empty response, or one that is not valid JSON, leaves a server-error message in
            // PAY_DATA without starting a payment.
            if (!TextUtils.isEmpty(result)) {
                WXPayResult wxPayResult = new WXPayResult();

                JSONObject jsonObject = new JSONObject(result);
                wxPayResult.appid = jsonObject.optString("appid");
                wxPayResult.partnerid = jsonObject.optString("partnerid");
                wxPayResult.prepayid = jsonObject.optString("prepayid");
                wxPayResult.noncestr = jsonObject.optString("noncestr");
                wxPayResult.timestamp = jsonObject.optString("timestamp");
                wxPayResult.sign = jsonObject.optString("sign");

                // The six fields read from the response are handed unchanged to
                // WeiCharUtils.sendPayRequest, which starts the payment; the bundle then only says
                // to wait for the result.
                WeiCharUtils.sendPayRequest(getActivity(), wxPayResult.appid, wxPayResult.partnerid, wxPayResult.prepayid, wxPayResult.noncestr, wxPayResult.timestamp, wxPayResult.sign);
                bundle.putString(PAY_DATA, "请等待微信支付结果");

            } else {
                bundle.putString(PAY_DATA, "微信支付失败，服务端返回异常。");
            }
        } catch (Exception e) {
            bundle.putString(PAY_DATA, "微信支付失败，服务端返回异常。");
        }
        return bundle;
    }

    // 解析支付宝支付结果
    private Bundle disposeAliPayResult(String result) {
        // Runs on a worker thread and only fills a Bundle, touching no views. Every path sets
        // PAY_STATE: true only for status "9000", false with a text for "8000", any other status,
        // a result other than "1", or any exception.
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(result);
            // Only result "1" goes on to build the payment string; otherwise the server's info
            // text, or a fallback when it is empty, becomes PAY_DATA.
            String getResult = obj.optString("result");
            if ("1".equals(getResult)) {
                JSONObject info = obj.optJSONObject("info");
                // The order string is a chain of key="value" pairs joined by "&", with values
                // taken from the info object except payment_type, service and the charset, which
                // are fixed. The sign and sign_type pairs are appended last.
                String orderInfo = "";
                // 编码
                orderInfo += "_input_charset=\"utf-8\"";
                // 商品描述（订单备注）
                orderInfo += "&body=" + "\"" + info.optString("body") + "\"";
                // 服务器异步通知页面路径(回传)
                orderInfo += "&notify_url=" + "\"" + info.optString("notify_url") + "\"";
                // 订单编号
                orderInfo += "&out_trade_no=" + "\"" + info.optString("out_trade_no") + "\"";
                // 签约合作者身份ID（合作身份者id）
                orderInfo += "&partner=" + "\"" + info.optString("partner") + "\"";
                // 支付类型：1(商品购买)
                orderInfo += "&payment_type=\"1\"";
                // 支付宝卖家id（收款支付宝账号id）
                orderInfo += "&seller_id=" + "\"" + info.optString("seller_id") + "\"";
                // 接口名称：手机客户端支付接口名（定值）
                orderInfo += "&service=\"mobile.securitypay.pay\"";
                // 商品标题
                orderInfo += "&subject=" + "\"" + info.optString("subject") + "\"";
                // 商品金额
                orderInfo += "&total_fee=" + "\"" + info.optString("total_fee") + "\"";

                // 签名
                String sign = info.optString("sign");

                // 待签名订单信息
                String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                        + getSignType();
                // 启动支付
                String payResultStr = new PayTask(getActivity()).pay(payInfo, true);
                // PayTask.pay blocks until the payment flow ends and returns its result string,
                // which PayResult parses to read the status code.
                PayResult payResult = new PayResult(payResultStr);

                String resultStatus = payResult.getResultStatus();
                // "9000" sets PAY_STATE true with no PAY_DATA text; "8000" keeps it false with a
                // still-confirming text, and every other status gives a generic failure.
                if ("9000".equals(resultStatus)) {
                    bundle.putBoolean(PAY_STATE, true);
                } else {
                    if ("8000".equals(resultStatus)) {
                        bundle.putBoolean(PAY_STATE, false);
                        bundle.putString(PAY_DATA, "支付结果确认中");
                    } else {
                        bundle.putBoolean(PAY_STATE, false);
                        bundle.putString(PAY_DATA, "支付失败");
                    }
                }
            } else {
                String info = obj.optString("info");
                if (TextUtils.isEmpty(info)) {
                    info = "支付宝支付失败，服务端返回异常";
                }
                bundle.putBoolean(PAY_STATE, false);
                bundle.putString(PAY_DATA, info);
            }
        } catch (Exception e) {
            // Any exception, including a missing info object or a payment SDK error, ends as a
            // failed payment with a server-error text.
            bundle.putBoolean(PAY_STATE, false);
            bundle.putString(PAY_DATA, "支付宝支付失败，服务端返回异常");
        }
        return bundle;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended as the final pair of the Alipay order string, after the sign pair.
        String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
        return getSignType;
    }

    // 广播——微信支付结果
    private BroadcastReceiver weicharPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 65286, so an intent without the extra counts as a
            // failure rather than being ignored.
            int type = intent.getIntExtra("com.weichar.pay.action", 65286);
            Message msg = null;
            switch (type) {
                // 65285 posts FILL_DIFFERENCE_SUCCESS and 65286 posts FILL_DIFFERENCE_ERROR; any
                // other value leaves msg null and the broadcast is ignored.
                case 65285:
                    // 成功
                    msg = obtainMessage(FILL_DIFFERENCE_SUCCESS);
                    msg.obj = "支付成功";
                    break;
                case 65286:
                    // 失败
                    msg = obtainMessage(FILL_DIFFERENCE_ERROR);
                    msg.obj = "支付失败";
                    break;
            }
            if (msg != null) {
                // arg1 records that the result came from weichar pay; onHandler switches only on
                // what.
                msg.arg1 = PAY_TYPE_WEICHAR;
                sendMessage(msg);
            }
        }
    };

    /**
     * Unregisters the receiver registered in onActivityCreated on the same activity, so the
     * activity does not keep delivering broadcasts to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消微信支付广播
        getActivity().unregisterReceiver(weicharPayReceiver);
    }

    public void setOrderType(String type) {
        orderType = type;
    }

    /**
     * Temporary holder filled by getData from one response; its fields are copied into the
     * fragment's cached summary, and its row list into beanList.
     */
    public static class OrderStateListBean {
        public String time;
        public String icon;
        public String price;
        public String title;
        public boolean isWaiting;
        public int typeColor;
        public String otherUserId;
        public String otherUserName;
        public String otherUserImg;
        public String order_type;
        public ArrayList<OrderStateBean> stateBeanArrayList;
    }

    /**
     * Result of an agree request: result is "1" on success or the error text otherwise, and
     * orderId and orderType hold the order the server moved to, if any.
     */
    public static class AgreedReceiveBean {
        public String orderId;
        public String orderType;
        public String result;
    }
}
