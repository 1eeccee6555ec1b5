/*
 * Shows the signed-in user's notices as a paged list. Page 1 is fetched again on each resume and
 * on pull-to-refresh, and the next page is fetched when the list is scrolled down. The fragment
 * and NoticeAdapter share one list instance, so changing that list and then calling a notify
 * method is how the rows update. The page and isLoading fields link the scroll listener, refresh
 * and getData: the caller sets them, and every completion path resets isLoading. A swipe removes a
 * row at once and then asks the server to delete it. A tap on an order notice opens
 * OrderStateActivity.
 */
package com.sellavel.workscoming.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderStateActivity;
import com.sellavel.workscoming.bean.home.ItemNoticeBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.holder.home.NoticeMiddleHolder;
import com.sellavel.workscoming.holder.home.NoticeTopHolder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * First page number. Refresh resets page to this value, and failed loads never roll page back
     * below it.
     */
    private static final int MIN_PAGE = 1;
    private static final int GET_DATA_SUCCESS = 78;
    /**
     * The only message code onHandler reacts to.
     */
    private static final int GET_DATA_ERROR = 79;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private NoticeAdapter adapter;
    /**
     * The same instance is passed to NoticeAdapter. It is created in initRecyclerView, so getData
     * and onSwiped need onCreateView to have run first.
     */
    private ArrayList<ItemNoticeBean> noticeBeenList;
    /**
     * Holds the page being requested. onMore raises it before fetching, and a failed fetch lowers
     * it again, so the next scroll asks for that same page.
     */
    private int page = MIN_PAGE;
    /**
     * onRefresh and onMore set this to true before calling getData, and every response path clears
     * it. That stops overlapping loads, and item clicks are ignored while it is true.
     */
    private boolean isLoading = false;

    public static NoticeFragment newInstance() {
        return new NoticeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_notice, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_notice_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.fragment_notice_swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        initRecyclerView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1 and replaces the rows, unless a load is
        // already running.
        onRefresh();
    }

    /**
     * Callers must set page and isLoading first. Without a token, no request is sent; the spinner
     * and the flag are reset so a later refresh can run.
     */
    private void getData() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            isLoading = false;
        } else {
            NetTasks.getNotice(getActivity(), myOkHttp, token, page, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject) {
                    ArrayList<ItemNoticeBean> beanList = new ArrayList<>();
                    try {
                        // Any result other than "1" counts as an error. The page is rolled back
                        // and the server's info text, or a default text, is passed to T.
                        if ("1".equals(jsonObject.optString("result"))) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // An empty or absent data array clears the current rows on page 1;
                            // on later pages it leaves them untouched. The loading flags are reset below.
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject bean = dataArray.getJSONObject(i);
                                    ItemNoticeBean noticeBean = new ItemNoticeBean(ItemNoticeBean.MIDDLE);
                                    //关联的id
                                    noticeBean.orderId = bean.optString("associated_id");
                                    //消息的内容
                                    noticeBean.msg = bean.optString("msg_content");
                                    //消息的id
                                    noticeBean.noticeId = bean.optString("msg_id");
                                    //消息的图片地址
                                    noticeBean.imgUrl = bean.optString("msg_image");
                                    //消息的题目
                                    noticeBean.title = bean.optString("msg_title");
                                    //消息的时间戳
                                    noticeBean.timeStamp = bean.optString("msg_time_stamp");
                                    //消息的类型
                                    noticeBean.noticeType = bean.optString("msg_type");
                                    //消息的时间
                                    noticeBean.time = bean.optString("msg_time");
                                    //后台给指定的颜色
                                    try {
                                        // If the color is missing or malformed, parseColor throws
                                        // and the row falls back to grey.
                                        noticeBean.bgColor = Color.parseColor(bean.optString("msg_colotype"));
                                    } catch (Exception e) {
                                        //异常的时候使用灰色
                                        noticeBean.bgColor = 0xFF888888;
                                    }
                                    // A parsed value of 0, for example from "#00000000", would be
                                    // fully transparent, so it is also replaced with grey.
                                    if (noticeBean.bgColor == 0) {
                                        noticeBean.bgColor = 0xFF888888;
                                    }
                                    beanList.add(noticeBean);
                                }
                                //第一页的时候，先删除所有
                                if (page == MIN_PAGE) {
                                    noticeBeenList.clear();
                                    //第一页的时候，第一条数据标记为顶部
                                    if (beanList != null && beanList.size() > 0) {
                                        beanList.get(0).isTop = true;
                                    }
                                }
                                //设置上一个的底部状态
                                if (noticeBeenList.size() > 0) {
                                    noticeBeenList.get(noticeBeenList.size() - 1).isBottom = false;
                                }
                                //添加数据到列表中
                                if (beanList != null) {
                                    noticeBeenList.addAll(beanList);
                                }
                                //设置当前的底部状态
                                if (noticeBeenList.size() > 0) {
                                    noticeBeenList.get(noticeBeenList.size() - 1).isBottom = true;
                                }
                                //网络加载完毕，列表的刷新，基础的状态重置
                                isLoading = false;
                                swipeRefreshLayout.setRefreshing(false);
                                adapter.notifyDataSetChanged();
                            } else if (page == MIN_PAGE) {
                                noticeBeenList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Rolls back the increment made by onMore, so the next scroll retries
                            // the same page.
                            if (page > MIN_PAGE) {
                                page--;
                            }
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "数据获取失败,但未得到错误描述。";
                            }
                            T(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //无数据或出错时也重置加载状态
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // Network failure follows the same rollback rule as a server error, then
                    // passes the error text to T.
                    if (page > MIN_PAGE) {
                        page--;
                    }
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    T(error_msg);
                }
            });

        }
    }

    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        switch (msg.what) {
            case GET_DATA_ERROR:
                // Any other code is left to the base class alone.
                T(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    private void initRecyclerView() {
        // The adapter below keeps this exact list, so getData and onSwiped change what it shows.
        noticeBeenList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Swiping is enabled, and the adapter hands this helper to each holder it creates.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        helper.setCanSwipe(true);
        adapter = new NoticeAdapter(getContext(), noticeBeenList, requestManager, helper);
        recyclerView.setAdapter(adapter);

        // Scrolling down through this listener triggers onMore, which loads further pages.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    private class ListOnScrollDownListener extends OnScrollDownListener {

        public ListOnScrollDownListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onScroll(boolean isScrollDown, int newState) {

        }

        @Override
        public void onMore() {
            // While any load is running, the page is not advanced and no request is sent.
            if (!isLoading) {
                isLoading = true;
                page++;
                getData();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        super.onItemViewClick(holder, view);
        // A missing token stops navigation. A click during a load is ignored, because the list may
        // be replaced under it.
        if (TextUtils.isEmpty(getToken())) {
            T("登陆失效，请登录");
        } else if (!isLoading) {
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an adapter item, for example
            // during removal, so there is no bean to read.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            ItemNoticeBean bean = noticeBeenList.get(pos);
            // Only order notices open a screen. The associated id and the notice type go to
            // OrderStateActivity as extras.
            if (bean.isOrderNotice()) {
                Intent intent = new Intent(getContext(),OrderStateActivity.class);
                intent.putExtra("ARG_ORDER_ID",bean.orderId);
                intent.putExtra("ARG_ORDER_TYPE",bean.noticeType);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        // If a load is already running, nothing happens here. The spinner started by the gesture
        // stays until that load clears it.
        if (!isLoading) {
            isLoading = true;
            page = MIN_PAGE;
            // Shows the spinner even when the refresh comes from onResume rather than from a pull.
            swipeRefreshLayout.setRefreshing(true);
            getData();
        }
    }

    @Override
    public void onSwiped(int position) {
        super.onSwiped(position);
        // The row is removed from the adapter and the list before the server replies. If the
        // server call fails, a message is shown, but the row is not put back.
        adapter.notifyItemRemoved(position);
        String msgId = noticeBeenList.remove(position).noticeId;
        // After removal the top and bottom marks are set again. For example, removing the last of
        // 5 rows marks index 3 as bottom and refreshes that row.
        if (noticeBeenList.size() > 0) {
            noticeBeenList.get(0).isTop = true;
            adapter.notifyItemChanged(0);
            noticeBeenList.get(noticeBeenList.size() - 1).isBottom = true;
            adapter.notifyItemChanged(noticeBeenList.size() - 1);
        }
        // Uses the id taken from the removed bean. A successful response needs no further action.
        NetTasks.removeNotice(getActivity(), myOkHttp, getToken(), msgId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T("通知删除失败：" + error_msg);
            }
        });
    }

    /**
     * Binds beans from the fragment's shared list. The view type decides which holder class and
     * layout are used.
     */
    private class NoticeAdapter extends RecyclerView.Adapter<BaseHolder> {
        private LayoutInflater inflater;
        private List<ItemNoticeBean> beanList;
        private RequestManager requestManager;
        private LItemTouchHelper helper;

        public NoticeAdapter(Context context, List<ItemNoticeBean> beanList, RequestManager requestManager, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.beanList = beanList;
            this.requestManager = requestManager;
            this.helper = helper;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;

            // The type comes from each bean's type field.
            switch (viewType) {
                case ItemNoticeBean.TOP:
                    holder = new NoticeTopHolder(inflater.inflate(R.layout.item_notice_top, parent, false));
                    break;
                case ItemNoticeBean.MIDDLE:
                    holder = new NoticeMiddleHolder(inflater.inflate(R.layout.item_notice_middle, parent, false));
                    break;
                default:
                    break;
            }
            // Each holder gets the swipe helper and the fragment's Glide RequestManager for
            // loading notice images.
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.onBind(beanList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return beanList.get(position).type;
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, in which case no rows are reported.
            return beanList != null ? beanList.size() : 0;
        }
    }
}
