/*
 * Shows the user's wallet: the balance, a paged monthly bill list with pull-to-refresh and
 * load-on-scroll, and buttons that open the withdrawal screen. The selected month is held in time
 * as a yyyyMM integer and the page number in page. onRefresh and onMore both go through getData,
 * and the shared isLoading flag lets only one request run at a time. Each response carries a
 * Base64 string that getData decodes into JSON; it fills the beanList that the adapter reads
 * directly and updates the balance. A collapsing app bar moves the large withdrawal button toward
 * the small one as the header scrolls away.
 */
package com.sellavel.workscoming.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.wallet.WalletCashierBean;
import com.sellavel.workscoming.dialog.SimpleWheelDialog;
import com.sellavel.workscoming.holder.wallet.WalletCashierHolder;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OnScrollDownListener;
import com.sellavel.workscoming.utils.Base64Utils;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SimpleWheelDialog.OnWheelSelectedListener {
    /**
     * Passed as the type argument of every wallet list request.
     */
    private static final String typeBase64 = "1";
    /**
     * First page number. onRefresh resets page to it, and a response while page equals it clears
     * the list before rows are added.
     */
    private static final int MIN_PAGE = 1;
    /**
     * Message code that onHandler answers by toasting the message's obj text.
     */
    private static final int GET_DATA_ERROR = 99;

    private WalletAdapter walletAdapter;
    private RecyclerView recyclerView;
    private TextView smallBalanceView, bigBalanceView, timeView;
    private View bigWithdrawalBtn, smallWithdrawalBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<WalletCashierBean> beanList;

    private Calendar calendar = Calendar.getInstance();
    /**
     * page is the page being requested. time is the selected month as year*100 plus the zero-based
     * Calendar.MONTH plus one, so a December (MONTH 11) value ends in 12.
     */
    private int page = MIN_PAGE, time = 0;
    private String balance = "0";
    /**
     * Set when a request starts and cleared in its callback; onRefresh and onMore do nothing while
     * it is true.
     */
    private boolean isLoading = false;
    /**
     * Month wheel items rebuilt in onResume. An item's index equals the number of months back from
     * the current month, which onWheelSelected relies on.
     */
    private ArrayList<String> dateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.activity_wallet_toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.activity_wallet_appbarlayout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener());
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The initial filter is the current month.
        if (calendar == null) calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        time = calendar.get(Calendar.YEAR);
        time *= 100;
        time += calendar.get(Calendar.MONTH);
        time += 1;
        initView();
        initRecyclerView();
        setBalance(balance);
        setTimeTitle("本月");
        // initRecyclerView has already started a request and set isLoading, so this call does
        // nothing until that request returns.
        onRefresh();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_wallet_recyclerview);
        bigWithdrawalBtn = findViewById(R.id.activity_wallet_withdrawal_big);
        smallWithdrawalBtn = findViewById(R.id.activity_wallet_withdrawal_small);
        bigBalanceView = (TextView) findViewById(R.id.activity_wallet_balance_big);
        smallBalanceView = (TextView) findViewById(R.id.activity_wallet_balance_small);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_wallet_swiperefreshlayout);
        timeView = (TextView) findViewById(R.id.activity_wallet_time);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.activity_wallet_time_btn).setOnClickListener(this);
        bigWithdrawalBtn.setOnClickListener(this);
        smallWithdrawalBtn.setOnClickListener(this);
    }

    /**
     * Bounds of the large withdrawal button, captured at the start of a collapse. They serve as
     * the start point of the move and are restored when the bar is fully expanded again.
     */
    private Rect bigWithdrawalRect;

    /**
     * Interpolates the large button's layout bounds from its resting place to the small button's
     * place as the bar collapses. It also fades in the small balance text with the same ratio.
     */
    private class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // An offset of 0 means the bar is fully expanded.
            if (verticalOffset == 0) {
                if (bigWithdrawalRect != null) {
                    bigWithdrawalBtn.layout(
                            bigWithdrawalRect.left,
                            bigWithdrawalRect.top,
                            bigWithdrawalRect.right,
                            bigWithdrawalRect.bottom);
                }
                smallWithdrawalBtn.setVisibility(View.INVISIBLE);
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                bigWithdrawalBtn.setVisibility(View.GONE);
                smallWithdrawalBtn.setVisibility(View.VISIBLE);
            } else {
                bigWithdrawalBtn.setVisibility(View.VISIBLE);
                smallWithdrawalBtn.setVisibility(View.INVISIBLE);

                // A left edge below 1 is taken as the button not being laid out yet, so nothing is
                // captured or moved for this frame.
                if (bigWithdrawalBtn.getLeft() < 1) {
                    bigWithdrawalRect = null;
                    return;
                }

                if (bigWithdrawalRect == null) {
                    bigWithdrawalRect = new Rect(
                            bigWithdrawalBtn.getLeft(),
                            bigWithdrawalBtn.getTop(),
                            bigWithdrawalBtn.getRight(),
                            bigWithdrawalBtn.getBottom());
                }

                // Fraction of the collapse. For example, offset -150 with a total range of 300
                // gives 0.5: each edge sits halfway between the saved rect and the small button,
                // and the text alpha is 127.
                float rate = Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();

                int left = (int) ((smallWithdrawalBtn.getLeft() - bigWithdrawalRect.left) * rate + bigWithdrawalRect.left);
                int right = (int) ((smallWithdrawalBtn.getRight() - bigWithdrawalRect.right) * rate + bigWithdrawalRect.right);
                int top = (int) ((smallWithdrawalBtn.getTop() - bigWithdrawalRect.top) * rate + bigWithdrawalRect.top);
                int bottom = (int) ((smallWithdrawalBtn.getBottom() - bigWithdrawalRect.bottom) * rate + bigWithdrawalRect.bottom);
                bigWithdrawalBtn.layout(left, top, right, bottom);

                smallBalanceView.setTextColor(Color.argb((int) (255 * rate), 0xff, 0x3e, 0x3e));
            }
        }
    }

    /**
     * The adapter keeps this same list instance, so getData only has to change beanList and
     * notify.
     */
    private void initRecyclerView() {
        beanList = new ArrayList<>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        walletAdapter = new WalletAdapter(this, beanList, helper, requestManager);
        recyclerView.setAdapter(walletAdapter);
        recyclerView.addOnScrollListener(new WalletOnScrollDownListener(layoutManager));
        onRefresh();
    }

    @Override
    public void onWheelSelected(SimpleWheelDialog dialog, int position, String item) {
        if (calendar == null) calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The day is set to 1 before stepping back months, so a day such as the 31st cannot roll
        // into the following month under lenient Calendar rules.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Subtracting position from the zero-based month can go negative, and the lenient Calendar
        // carries that into the year. For example, MONTH 1 minus 3 becomes MONTH 10 of the
        // previous year, and time then ends in 11.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - position);
        time = calendar.get(Calendar.YEAR);
        time *= 100;
        time += calendar.get(Calendar.MONTH);
        time += 1;
        setTimeTitle(item);
        onRefresh();
    }

    private void setTimeTitle(String str) {
        timeView.setText("我的账单（" + str + "）");
    }

    /**
     * Pairs one parsed response's balance with its row list.
     */
    public static class WalletBean {
        public ArrayList<WalletCashierBean> beanArrayList;
        public String balance;
    }

    private void getData() {
        NetTasks.getBase64WalletList(this, myOkHttp, page + "", time + "", typeBase64, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject rootObj) {
                // A first-page response replaces the list, so old rows are removed before parsing.
                if (page == MIN_PAGE) {
                    beanList.clear();
                    walletAdapter.notifyDataSetChanged();
                }
                isLoading = false;
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                final WalletBean walletBean = new WalletBean();
                try {
                    if ("1".equals(rootObj.optString("result"))) {
                        // The payload is a Base64 string under data.encrypt_data; decoding it
                        // gives the JSON text that holds balance and list.
                        final String base64Date = rootObj.optJSONObject("data").optString("encrypt_data");
                        final String base64 = Base64Utils.getDecodingBase64(base64Date);
                        final JSONObject object = new JSONObject(base64);
                        walletBean.balance = object.optString("balance");

                        final JSONArray jsonArray = object.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final WalletCashierBean bean = new WalletCashierBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                bean.imgUrl = jsonObject.optString("img");
                                bean.id = jsonObject.optString("billingId");
                                final String color = jsonObject.optString("color");
                                // A missing or malformed colour string makes parseColor throw, and
                                // the row then falls back to a fixed colour.
                                try {
                                    bean.color = Color.parseColor(color);
                                } catch (Exception e) {
                                    bean.color = 0xff00c3ea;
                                }
                                bean.money = jsonObject.optString("money");
                                bean.state = jsonObject.optString("state");
                                bean.time = jsonObject.optString("time");
                                bean.title = jsonObject.optString("title");
                                beanList.add(bean);
                            }
                        }
                        setBalance(walletBean.balance);

                        if (walletBean.beanArrayList != null) {
                            beanList.addAll(walletBean.beanArrayList);
                        }
                        walletAdapter.notifyDataSetChanged();
                    } else {
                        // A result other than "1" shows the server's info text, or a fixed message
                        // when info is empty.
                        String info = rootObj.optString("info");
                        if (TextUtils.isEmpty(info)) info = "获取数据失败，但未获取到错误描述。";
                        T(info);
                    }
                    walletBean.beanArrayList = beanList;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                isLoading = false;
                // Undoes the increment done by onMore, so the next scroll to the end requests the
                // same page again.
                if (page > MIN_PAGE) page--;
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                T(error_msg);
            }
        });
    }

    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        switch (msg.what) {
            case GET_DATA_ERROR: {
                T(msg.obj.toString());
            }
            break;
        }
    }

    private void setBalance(String balance) {
        // The small label inserts the balance into a format string resource; the large label shows
        // it bare.
        smallBalanceView.setText(String.format(getString(R.string.wallet_balance_small), balance));
        bigBalanceView.setText(balance);
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
            // Each refresh restarts from the first page of the selected month.
            page = MIN_PAGE;
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (calendar == null) calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (dateList == null) dateList = new ArrayList<>();
        dateList.clear();
        dateList.add("本月");
        // Adds 23 earlier months after "本月", each one month before the previous, for 24 items in
        // all. Month numbers are padded by formatNum, so 3 becomes "03".
        for (int i = 1; i < 24; i++) {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
            dateList.add(calendar.get(Calendar.YEAR) + "年" + formatNum((calendar.get(Calendar.MONTH) + 1)) + "月");
        }
    }

    /**
     * Pads 1 to 9 with a leading zero and leaves larger numbers unchanged.
     */
    private String formatNum(int num) {
        return num < 10 ? "0" + num : num + "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_wallet_withdrawal_big:
            case R.id.activity_wallet_withdrawal_small: {
                Intent intent = new Intent(this, WithdrawalActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.activity_wallet_time_btn: {
                // Opens the month wheel over dateList, with this activity receiving the chosen
                // index and text.
                SimpleWheelDialog.newInstance(this, dateList, this);
            }
            break;
        }
    }

    /**
     * Loads the next page when the list reports through onMore that it reached its end; scroll
     * direction is ignored.
     */
    private class WalletOnScrollDownListener extends OnScrollDownListener {
        public WalletOnScrollDownListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onScroll(boolean isScrollDown, int newState) {
        }

        @Override
        public void onMore() {
            if (!isLoading) {
                isLoading = true;
                // page is raised before the request; onFailure in getData lowers it again.
                page++;
                getData();
            }
        }
    }

    /**
     * Binds wallet bill rows. datas is the activity's beanList itself, so changes made in getData
     * show after a notify.
     */
    private class WalletAdapter extends RecyclerView.Adapter<WalletCashierHolder> {
        private List<WalletCashierBean> datas;
        private LItemTouchHelper helper;
        private LayoutInflater inflater;
        private RequestManager requestManager;

        public WalletAdapter(Context context, List<WalletCashierBean> datas, LItemTouchHelper helper, RequestManager requestManager) {
            this.datas = datas;
            this.helper = helper;
            this.inflater = LayoutInflater.from(context);
            this.requestManager = requestManager;
        }

        @Override
        public WalletCashierHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the shared touch helper and Glide request manager before its first
            // bind.
            final WalletCashierHolder holder = new WalletCashierHolder(inflater.inflate(R.layout.item_wallet_cashier, parent, false));
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(WalletCashierHolder holder, int position) {
            final WalletCashierBean bean = datas.get(position);
            holder.onBind(bean);
        }

        @Override
        public int getItemViewType(int position) {
            // The row view type is taken from each bean's type field.
            return datas.get(position).type;
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }
    }
}
