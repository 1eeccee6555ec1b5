/*
 * Shows one type of order list, fetched page by page from the network, with pull-to-refresh
 * reloading the first page and scrolling to the end loading the next. The fragment's views are
 * found in onCreateView, and onActivityCreated then wires the refresh listener, builds the list
 * and adapter, and starts the first load. The onLoad flag lets only one request run at a time, and
 * page moves forward before a load-more request and back when it fails. Row taps go to the hosting
 * activity, which must implement SkillsOrderListFragmentListener. A swiped row is removed locally.
 */
package com.sellavel.workscoming.fragment.skills;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.skills.SkillsCheckOrderBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.holder.skills.SkillsOrderListHolder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillsOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These values are sent as the listType request parameter; the field defaults to
     * LIST_TYPE_OPERATION when newInstance is not used.
     */
    public static final String LIST_TYPE_WAIT = "0";
    public static final String LIST_TYPE_OPERATION = "1";
    /**
     * First page number: refresh resets to it, and a successful response clears the list only when
     * on this page.
     */
    private static final int MIN_PAGE = 1;

    private RecyclerView recyclerView;
    private SkillsOrderListAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list read directly by the adapter; created in initRecyclerView, cleared and refilled
     * on page one, appended to on later pages.
     */
    private ArrayList<SkillsCheckOrderBean> beanList;

    /**
     * Empty-state view, shown only after a successful response leaves the list empty.
     */
    private View nullView;

    /**
     * True while a request is in flight; blocks refresh, load-more and row clicks until the
     * response or failure handler resets it.
     */
    private boolean onLoad = false;
    /**
     * Page to request next, for example: at page 2, load-more requests 3; if that fails it drops
     * back to 2, so the next scroll retries 3.
     */
    private int page = MIN_PAGE;
    private String listType = LIST_TYPE_OPERATION;

    private SkillsOrderListFragmentListener skillsOrderListFragmentListener;

    /**
     * The list type is stored straight into the field rather than in an arguments Bundle.
     */
    public static SkillsOrderListFragment newInstance(String listType) {
        SkillsOrderListFragment fragment = new SkillsOrderListFragment();
        fragment.setListType(listType);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills_order_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_skills_order_list_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_skills_order_list_swiperefreshlayout);
        nullView = view.findViewById(R.id.fragment_skills_order_list_null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners and the adapter are set up here because the views exist only after
        // onCreateView; onRefresh at the end triggers the first load.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        onRefresh();
    }

    private void initRecyclerView() {
        // beanList must exist before the adapter is attached, since getItemCount and
        // onBindViewHolder read it.
        beanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The same touch helper is handed to every row holder through the adapter.
        LItemTouchHelper itemTouchHelper = LItemTouchHelper.newInstance(recyclerView, this);
        listAdapter = new SkillsOrderListAdapter(this, itemTouchHelper);
        recyclerView.setAdapter(listAdapter);
        // The listener's onMore calls onGetMore when the list is scrolled toward its end.
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    @Override
    public void onSwiped(int position) {
        // Removing one item and notifying just that position lets the remaining rows animate into
        // place; onRemoceItem reuses this path.
        beanList.remove(position);
        listAdapter.notifyItemRemoved(position);
    }

    public void onRemoceItem(int position) {
        onSwiped(position);
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder viewHolder, View view) {
        // Clicks are ignored while loading, because a page-one response may clear and refill
        // beanList under the tapped position.
        if (!onLoad) {
            // Each clicked view id maps to one listener callback with the row's current adapter
            // position and order id; other ids do nothing.
            int position = viewHolder.getAdapterPosition();
            String orderId = beanList.get(position).orderId;
            switch (view.getId()) {
                case R.id.item_skills_order_list:
                    skillsOrderListFragmentListener.onItemClick(position, orderId);
                    break;
                case R.id.item_skills_order_list_refused:
                    skillsOrderListFragmentListener.onRefusedOrder(position, orderId);
                    break;
                case R.id.item_skills_order_list_accept:
                    skillsOrderListFragmentListener.onAcceptOrder(position, orderId);
                    break;
                case R.id.item_skills_order_list_wait:
                    skillsOrderListFragmentListener.onCancelOrder(position, orderId);
                    break;
            }
        }
    }

    private void onGetMore() {
        if (!onLoad) {
            onLoad = true;
            swipeRefreshLayout.setRefreshing(onLoad);
            // Page is advanced before the request; getData steps it back if the request fails or
            // no token is available.
            page += 1;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        if (!onLoad) {
            onLoad = true;
            swipeRefreshLayout.setRefreshing(true);
            // Existing rows stay visible until a successful page-one response clears them.
            page = MIN_PAGE;
            getData();
        }
    }

    private void getData() {
        // With no token no request is sent, but the loading state and page are still reset so
        // later gestures work.
        if (!TextUtils.isEmpty(getToken())) {
            NetTasks.getSkillsCheckList(getActivity(), myOkHttp, page + "", listType, getToken(), new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The flag and spinner are reset before the result is checked, so both success
                    // and error paths unblock later loads.
                    onLoad = false;
                    swipeRefreshLayout.setRefreshing(false);
                    ArrayList<SkillsCheckOrderBean> lst = new ArrayList<>();
                    String status = response.optString("result");
                    // Only a result of "1" is treated as success; any other value shows the info
                    // text and rolls the page back.
                    if ("1".equals(status)) {
                        // Example: refresh returns 10 items, giving 10 rows; load-more then
                        // returns 10 for page 2, giving 20.
                        if (page == MIN_PAGE) beanList.clear();
                        JSONArray array = response.optJSONArray("data");
                        // A missing data array counts as zero items, and non-object entries are
                        // skipped.
                        int length = array == null ? 0 : array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                                SkillsCheckOrderBean bean = new SkillsCheckOrderBean();
                                // optString returns an empty string for a missing key, so these
                                // bean fields are never null.
                                bean.orderId = item.optString("orderid");
                                bean.msg = item.optString("ordermsg");
                                bean.userName = item.optString("ordername");
                                bean.size = item.optString("ordersize");
                                bean.time = item.optString("ordertime");
                                bean.title = item.optString("ordertitle");
                                bean.typeColor = item.optString("ordertypecolor");
                                bean.money = item.optString("orderprice");
                                bean.imgPath = item.optString("ordertypeimg");
                                bean.orderType = item.optString("type");
                                lst.add(bean);
                            }
                        }
                        if (lst != null) {
                            beanList.addAll(lst);
                        }
                        // A full refresh is used because page one may have replaced every row.
                        listAdapter.notifyDataSetChanged();
                        // Emptiness is judged on the whole list, so an empty later page keeps
                        // earlier rows and hides the empty view.
                        if (beanList.size() < 1) {
                            nullView.setVisibility(View.VISIBLE);
                        } else {
                            nullView.setVisibility(View.GONE);
                        }
                    } else {
                        String info = response.optString("info");
                        // When the response carries no info text, a fixed fallback message is
                        // shown instead.
                        if (TextUtils.isEmpty(info)) info = "获取数据失败，暂无错误描述";
                        if (page > MIN_PAGE) page -= 1;
                        T(info);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // A network failure rolls back the page like a server error and shows the
                    // error text after a fixed prefix.
                    onLoad = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (page > MIN_PAGE) page -= 1;
                    T("数据获取失败，" + error_msg);
                }
            });
        } else {
            onLoad = false;
            swipeRefreshLayout.setRefreshing(false);
            if (page > MIN_PAGE) page -= 1;
        }
    }

    /**
     * Binds rows from the outer beanList; one Glide RequestManager tied to the fragment's
     * lifecycle is shared by all holders.
     */
    private class SkillsOrderListAdapter extends RecyclerView.Adapter<SkillsOrderListHolder> {
        private RequestManager requestManager;
        private Context context;
        private LayoutInflater layoutInflater;
        private LItemTouchHelper helper;

        public SkillsOrderListAdapter(Fragment fragment, LItemTouchHelper itemTouchHelper) {
            this.helper = itemTouchHelper;
            this.requestManager = Glide.with(fragment);
            this.context = fragment.getContext();
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public SkillsOrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the context, touch helper and image loader before it is bound.
            SkillsOrderListHolder skillsOrderListHolder = new SkillsOrderListHolder(layoutInflater.inflate(R.layout.item_skills_order_list, parent, false));
            skillsOrderListHolder.setContext(context);
            skillsOrderListHolder.setHelper(helper);
            skillsOrderListHolder.setRequestManager(requestManager);
            return skillsOrderListHolder;
        }

        @Override
        public void onBindViewHolder(SkillsOrderListHolder holder, int position) {
            holder.onBind(beanList.get(position));
        }

        @Override
        public int getItemCount() {
            // Reports zero while beanList has not been created.
            return beanList == null ? 0 : beanList.size();
        }
    }

    /**
     * Implemented by the hosting activity; each callback receives the row's adapter position and
     * its order id.
     */
    public interface SkillsOrderListFragmentListener {
        void onItemClick(int position, String orderId);

        void onRefusedOrder(int position, String orderId);

        void onAcceptOrder(int position, String orderId);

        void onCancelOrder(int position, String orderId);
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails immediately with a
        // RuntimeException; onDetach clears the reference.
        if (context instanceof SkillsOrderListFragmentListener) {
            skillsOrderListFragmentListener = (SkillsOrderListFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOrderPriceSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        skillsOrderListFragmentListener = null;
    }

    /**
     * Only onMore is used, to trigger paging; scroll direction changes are ignored.
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {

        public ListOnScrollDownListener(LinearLayoutManager llm) {
            super(llm);
        }

        @Override
        public void onScroll(boolean isScrollDown, int newState) {
        }

        @Override
        public void onMore() {
            onGetMore();
        }
    }
}
