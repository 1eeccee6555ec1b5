/*
 * Shows the user's coupons as a paged list fetched from the server and lets rows be swiped away
 * with an undo. onCreate sets up the views and calls onRefresh, which resets page to the first
 * page. Load-more from the scroll listener advances page instead. Both paths go through getData,
 * whose callback fills or extends beanList. The isLoading flag is shared by both paths so only one
 * request runs at a time, and both callbacks clear it. A swipe removes the row locally at once,
 * while the server removal is sent only when the Snackbar closes without its undo action.
 */
package com.sellavel.workscoming.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.activity.other.WebActivity;
import com.sellavel.workscoming.adapter.user.CouponListAdapter;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的卡券 | Activity
 */
public class MyCouponsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View nullView;

    private CouponListAdapter listAdapter;
    private ArrayList<CouponsBean> beanList;
    /**
     * Set before each request and cleared in both callbacks; refresh and load-more return early
     * while it is true.
     */
    private boolean isLoading = false;
    /**
     * Page sent to the server, counting from MIN_PAGE; load-more raises it before the request, and
     * the callbacks lower it again when that page fails or comes back empty.
     */
    private int page = 1;
    private static final int MIN_PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);

        initView();
        initRecyclerView();
        // Starts the first load, so the spinner shows as soon as the screen opens.
        onRefresh();
    }

    /**
     * 1.1  初始化view布局
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.activity_my_coupons_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(onBackListener);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_my_coupons_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.activity_my_coupons_recyclerview);
        nullView = findViewById(R.id.activity_my_coupons_null);

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 1.1.1    初始化RecyclerView
     */
    private void initRecyclerView() {
        beanList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LItemTouchHelper lItemTouchHelper = LItemTouchHelper.newInstance(recyclerView, this);
        // Rows can be swiped out but not reordered by drag.
        lItemTouchHelper.setCanSwipe(true);
        lItemTouchHelper.setCanDrag(false);

        // The adapter is given beanList itself, so every change to the list must be followed by a
        // notify call for the rows to match.
        listAdapter = new CouponListAdapter(beanList, LayoutInflater.from(this), requestManager);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new ListOnScrollDownListener(linearLayoutManager));
    }

    @Override
    public void onRefresh() {
        // A refresh while any request is running is dropped; the running request's callback stops
        // the spinner.
        if (isLoading) {
            return;
        } else {
            refreshLayout.setRefreshing(true);
            isLoading = true;
        }
        // Back to the first page so the success callback clears the list before adding the new
        // rows.
        page = MIN_PAGE;
        getData();
    }

    @Override
    public void onSwiped(int adapterPosition) {
        super.onSwiped(adapterPosition);
        listAdapter.notifyItemRemoved(adapterPosition);
        // The removed coupon and its position are handed to the Snackbar listeners, so undo can
        // put it back and dismissal can delete it by id on the server.
        CouponsBean couponsBean = beanList.remove(adapterPosition);
        Snackbar.make(refreshLayout, couponsBean.typeName + ":"
                + couponsBean.price + "已删除", Snackbar.LENGTH_LONG)
                .setAction("撤销", new OnCancelDelete(adapterPosition, couponsBean))
                .addCallback(new OnDelete(couponsBean)).show();
    }

    /**
     * 1.1.2    获取卡券列表数据
     */
    private void getData() {
        // The request carries the current page and the user's token; the callbacks read page
        // again, which is why nothing may change it while isLoading is true.
        NetTasks.getMyCoupons(this, myOkHttp, page, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // Loading state is cleared first, so it is reset even when parsing later throws.
                refreshLayout.setRefreshing(false);
                isLoading = false;
                ArrayList<CouponsBean> result = new ArrayList<>();
                try {
                    String r = jsonObject.optString("result");
                    // Only a result of "1" counts as success; any other value leaves both the list
                    // and page as they are.
                    if ("1".equals(r)) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                CouponsBean couponsBean = new CouponsBean();
                                JSONObject object = dataArray.getJSONObject(i);
                                // Every coupon from this list gets the same blue colour.
                                couponsBean.color = Color.BLUE;
                                // The description may come as an array of lines or as a plain
                                // string; array lines are joined with a newline after each.
                                JSONArray describeArray = object.optJSONArray("coupons_describe");
                                String describe = "";
                                if (describeArray != null) {
                                    for (int d = 0; d < describeArray.length(); d++) {
                                        describe += describeArray.getString(d);
                                        describe += "\n";
                                    }
                                }
                                // Drops the trailing newline: ["A","B"] gives "A\nB\n" (length 4),
                                // cut to "A\nB". A single one-character line such as ["A"] gives
                                // length 2 and keeps its newline.
                                if (describe.length() > 2) {
                                    describe = describe.substring(0,describe.lastIndexOf("\n"));
                                }

                                couponsBean.id = object.optString("coupons_id");
                                // Without an array, the field is read as a plain string instead.
                                couponsBean.describe = describeArray != null ? describe : object.optString("coupons_describe");
                                couponsBean.typeName = object.optString("coupons_name");
                                couponsBean.state = object.optString("coupons_state");
                                couponsBean.imgUrl = object.optString("coupons_state_image");
                                couponsBean.time = object.optString("coupons_date");
                                couponsBean.price = object.optString("coupons_price");
                                couponsBean.type = object.optString("voucher_type");
                                result.add(couponsBean);
                            }
                            // Page one replaces the list, and later pages append to it.
                            if (page == MIN_PAGE) {
                                beanList.clear();
                            }
                            beanList.addAll(result);
                            onDataChange();
                        } else if (page > MIN_PAGE) {
                            page--;
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors go to HttpRequest.getError, and rows already parsed into
                    // result are not shown.
                    HttpRequest.getError(0, e);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                // Undoes the increment made by load-more, so a retry requests the same page.
                if (page > MIN_PAGE) {
                    page--;
                }
                if (error_msg != null) {
                    T("获取数据发生错误。" + error_msg);
                } else {
                    T("获取数据发生错误。" + error_msg);
                }
            }
        });
    }

    /**
     * 1.1.3    数据有更新，刷新控件显示
     */
    private void onDataChange() {
        // The empty view is shown whenever the list has no rows.
        if (beanList.size() < 1) {
            nullView.setVisibility(View.VISIBLE);
        } else {
            nullView.setVisibility(View.GONE);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_couponsl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        Intent intent;
        switch (item.getItemId()) {
            // The help item opens WebActivity on the coupon instructions page, passed under the
            // "url" extra.
            case R.id.menu_my_couponsl_help:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", NetTasks.COUPONS_INSTRUCTIONS);
                startActivity(intent);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result code 1 is set for the starting screen before closing, both here and on the
            // back key.
            setResult(1);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        setResult(1);
        finish();
        super.onBackPressed();
    }

    /**
     * 1.2 上拉刷新控件滑动监听
     */
    private class ListOnScrollDownListener extends OnScrollDownListener {

        public ListOnScrollDownListener(LinearLayoutManager manager) {
            super(manager);
        }

        /**
         * Scroll direction and state are not used here.
         */
        @Override
        public void onScroll(boolean isScrollDown, int newState) {
        }

        @Override
        public void onMore() {
            // Asks for the next page unless a request is running; page is raised before getData
            // reads it, and the failure or empty-page path lowers it again.
            if (isLoading) {
                return;
            } else {
                isLoading = true;
                page++;
                getData();
            }
        }

    }

    /**
     * 1.3 撤销删除
     */
    private class OnCancelDelete implements View.OnClickListener {
        CouponsBean couponsBean;
        int index;

        public OnCancelDelete(int index, CouponsBean couponsBean) {
            this.index = index;
            this.couponsBean = couponsBean;
        }

        @Override
        public void onClick(View v) {
            // The list may have shrunk or been refreshed since the swipe, so the old position is
            // clamped into 0..size. For example, a coupon swiped from index 5 into a list now
            // holding 3 rows is put back at index 3, the end.
            if (index > beanList.size()) {
                index = beanList.size();
            }
            if (index < 0) {
                index = 0;
            }
            beanList.add(index, couponsBean);
            listAdapter.notifyItemInserted(index);
        }
    }

    /**
     * 1.3.1 执行删除
     */
    private class OnDelete extends Snackbar.Callback {

        CouponsBean couponsBean;

        public OnDelete(CouponsBean couponsBean) {
            this.couponsBean = couponsBean;
        }

        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            // Any close other than a tap on the undo action, such as a timeout, a swipe-away or
            // replacement by a later Snackbar, sends the server removal. No response handler is
            // passed, so its outcome is not looked at here.
            if (event != DISMISS_EVENT_ACTION) {
                NetTasks.removeCoupons(MyCouponsActivity.this, myOkHttp, couponsBean.id, getToken(), null);
            }
        }
    }
}
