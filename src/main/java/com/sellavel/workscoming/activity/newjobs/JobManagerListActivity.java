/*
 * Shows a list of job postings with a right-side filter drawer. getShow sends the current filter
 * fields (area, type id, salary range, search text, device location and token) through NetTasks
 * and rebuilds listBeen from the JSON reply. Pull-to-refresh, city selection, the search key and
 * the drawer's confirm button all lead back to it. getSelectShow fills the drawer with two
 * requests: one fills the salary grid, and the other builds a flat list of group labels and
 * titles, where the selected title decides which subtitles appear. Taps on salary chips and
 * subtitles set the filter strings but do not start a fetch.
 */
package com.sellavel.workscoming.activity.newjobs;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.jobs.JobDetailActivity;
import com.sellavel.workscoming.activity.newjobs.adapter.JobManagerListAdapter;
import com.sellavel.workscoming.activity.newjobs.adapter.MoneyAdapter;
import com.sellavel.workscoming.activity.newjobs.base.BaseRvHolder;
import com.sellavel.workscoming.activity.newjobs.bean.JobManagerListBean;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.bean.OrderTypeTitleLableBean;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.dialog.CitySelectDialog;
import com.sellavel.workscoming.holder.BaseHolderImpl;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.listener.OrderTypeSubtitleHolder;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招工大厅页面
 */
public class JobManagerListActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, JobManagerListAdapter.OnJbItemClickListener,
        CitySelectDialog.OnCityWithIdSelectedListener, AdapterView
        .OnItemClickListener, TextWatcher, TextView.OnEditorActionListener, BaseRvHolder
        .OnRvItemClickListener {

    private JobManagerListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private List<JobManagerListBean> listBeen;
    private JobManagerListAdapter.OnJbItemClickListener listener;
    private SwipeRefreshLayout refreshView;
    /**
     * Lowest page number. When a reply arrives while page equals it, the list is cleared first, so
     * that reply replaces the content instead of adding to it.
     */
    private static final int MIN_PAGE = 1;
    /**
     * The page number sent with each list request. onRefresh sets it back to MIN_PAGE, and the
     * shown code never raises it.
     */
    private int page = MIN_PAGE;
    /**
     * Fixed at "2" in the shown code. It goes out with the job list request and with both
     * filter-option requests, so the list and the drawer options ask for the same category.
     */
    private String typeId = "2";
    private LinearLayout nullView;
    private TextView cityView;

    private String cityName;
    private DrawerLayout drawerView;

    private RecyclerView moneyListView;
    private MoneyAdapter moneyAdapter;
    /**
     * Backing list shared with moneyAdapter. getSelectShow refills it in place, and onRvItemClick
     * reads the chosen entry's "min-max" value from it.
     */
    private List<StringNameValueBean> selectListBean;

    private ListView typeListView;
    /**
     * Flat list for the type ListView. It mixes OrderTypeTitleLableBean group headers with
     * selectable OrderTypeTitleBean entries, and each entry carries its own subBeans.
     */
    private ArrayList<OrderTypeTitleBean> titleBeans;
    private TitleAdapter titleAdapter;//主题的adapter

    /**
     * The subtitles of whichever title is currently selected. Both SubtitleAdapter and
     * onItemViewClick index into it, so it must be changed in place and then followed by
     * subAdapter.notifyDataSetChanged().
     */
    private ArrayList<OrderTypeSubtitleBean> subtitleBeans;
    private SubtitleAdapter subAdapter;//副标题的adapter
    private RecyclerView jobsListView;

    /**
     * 职位工资区间
     */
    private String priceMaxStr = "", priceMinStr = "", wageMaxStr = "", wageMinStr = "";

    /**
     * 区域ID
     */
    private String areaIdStr = "", cityIdStr = "";
    /**
     * 招工类型
     */
    private String typeIdStr = "";
    /**
     * 搜索框内容
     */
    private String searchStr = "";

    /**
     * Set only by onRefresh and cleared in both getShow callbacks. While it is true, further
     * pull-to-refresh requests and job item taps are ignored. Calls to getShow that do not go
     * through onRefresh leave it unchanged.
     */
    private boolean isLoading = false;

    /**
     * searchStr is read from this field only on an editor action, so typed text counts only after
     * the search key is pressed.
     */
    private TextInputEditText searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_manager_list);
        //初始化控件
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // All view wiring happens in initViews, which also starts the first list request.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The city and district text is read from preferences, replaced when a city is selected,
        // and reapplied to cityView on every resume.
        cityName = SharedPreferencesUtils.getCityName(this) + "  " + SharedPreferencesUtils
                .getDistrictName(this);

        // The TextWatcher callbacks are empty, so typing alone does nothing. onEditorAction is
        // where the text is read.
        searchView = (TextInputEditText) findViewById(R.id.activity_job_select_list_search_edit);
        searchView.addTextChangedListener(this);
        searchView.setOnEditorActionListener(this);
        //获取数据源Bean
        listBeen = new ArrayList<>();

        selectListBean = new ArrayList<>();
        drawerView = (DrawerLayout) findViewById(R.id.content_d);
        // Locked closed at start so the drawer can't be swiped open. onOptionsItemSelected unlocks
        // it when the menu item opens it.
        drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        moneyListView = (RecyclerView) findViewById(R.id.content_newjob_mony_list);
        moneyAdapter = new MoneyAdapter(this, selectListBean);

        // Three columns for the salary range chips.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        moneyListView.setLayoutManager(gridLayoutManager);
        moneyListView.setItemAnimator(new DefaultItemAnimator());

        // Chip taps come back through onRvItemClick, which splits the chosen value into wageMinStr
        // and wageMaxStr.
        moneyAdapter.setOnRvClickListener(this);
        titleBeans = new ArrayList<>();

        typeListView = (ListView) findViewById(R.id.content_newjob_type_list);

        titleAdapter = new TitleAdapter(this);

        typeListView.setAdapter(titleAdapter);
        typeListView.setOnItemClickListener(this);

        subtitleBeans = new ArrayList<>();

        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 1);

        jobsListView = (RecyclerView) findViewById(R.id.content_newjob_jobtype_list);
        // The helper reports clicks inside subtitle rows to onItemViewClick. The same helper is
        // given to SubtitleAdapter, which passes it to each holder when binding.
        LItemTouchHelper subtitleHelper = LItemTouchHelper.newInstance(jobsListView, this);
        subAdapter = new SubtitleAdapter(this, subtitleHelper);
        jobsListView.setItemAnimator(new DefaultItemAnimator());
        jobsListView.setLayoutManager(gridLayoutManager3);

        jobsListView.setAdapter(subAdapter);
        //重置
        findViewById(R.id.content_order_list_request).setOnClickListener(this);
        //确定
        findViewById(R.id.content_order_list_true).setOnClickListener(this);

        cityView = (TextView) findViewById(R.id.content_manager_list_city);

        // The address row opens the city picker. The handler is in onClick.
        findViewById(R.id.content_manager_list_setaddress).setOnClickListener(this);

        nullView = (LinearLayout) findViewById(R.id.content_job_manager_list_null);

        refreshView = (SwipeRefreshLayout) findViewById(R.id.content_manager_list_refresh);
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        recyclerView = (RecyclerView) findViewById(R.id.content_manager_list_recycle);
        manager = new LinearLayoutManager(this);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置RecyclerView的布局管理器
        recyclerView.setLayoutManager(manager);

        //设置数据源的适配器
        adapter = new JobManagerListAdapter(this, listBeen);
        // Row taps arrive at onJobItemClick, which opens the detail screen.
        adapter.setOnClickListener(this);
        //设置RecyclerView的adapter
        recyclerView.setAdapter(adapter);

        //刷新数据
        adapter.notifyDataSetChanged();
        // The first list load. onResume calls getShow as well, so on first launch two requests go
        // out one after the other.
        getShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the latest cityName, which is either the stored preference text or the value
        // onCitySelected wrote.
        cityView.setText(cityName);
        getShow();
    }

    //获取数据
    private void getShow() {
        // Latitude and longitude are joined with an empty string to turn them into text. Every
        // filter string is sent even when empty, and the empty string is the unfiltered default.
        NetTasks.getJobManagerList(this, myOkHttp, areaIdStr, cityIdStr, typeId,
                getLatitude() + "", getLongitude() + "", priceMaxStr, priceMinStr,
                wageMaxStr, wageMinStr, page, searchStr, typeIdStr, getToken(),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        // The loading flag and the spinner are cleared before parsing, so a
                        // failure later in this method still leaves the screen able to refresh
                        // again.
                        isLoading = false;
                        refreshView.setRefreshing(false);
                        // Clearing here, rather than before the request, keeps the old rows on
                        // screen until the reply arrives. It also means that a first-page reply
                        // with a non-"1" result ends with an empty list.
                        if (page == MIN_PAGE) {
                            listBeen.clear();
                        }
                        // A "result" of "1" means success. Any other value, including a missing
                        // key, goes to the else branch and shows the "info" message.
                        if ("1".equals(jsonObject.optString("result"))) {
                            ArrayList<JobManagerListBean> beanList = new ArrayList<>();

                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // A missing "data" array gives a length of 0, so an empty list is
                            // shown instead of an exception.
                            for (int i = 0, len = dataArray == null ? 0 : dataArray.length(); i <
                                    len; i++) {
                                JSONObject obj = dataArray.optJSONObject(i);
                                // Entries that are not JSON objects are skipped, so the number of
                                // rows can be smaller than the array length.
                                if (obj != null) {
                                    JobManagerListBean jobBean = new JobManagerListBean();
                                    jobBean.price = obj.optString("bounty");//赏金
                                    jobBean.msg = obj.optString("content");//内容
                                    jobBean.id = obj.optString("recruitment_id");
                                    jobBean.address = obj.optString("address");//位置
                                    jobBean.time = obj.optString("release_date");//日期
                                    jobBean.wage = obj.optString("salary_scope");//工资
                                    jobBean.title = obj.optString("type_name");//标题
                                    jobBean.icon = obj.optString("user_img");
                                    jobBean.name = obj.optString("user_name");

                                    // imgs is set only when an "images" array is present. Without
                                    // one it keeps the bean's default value.
                                    JSONArray imgsArray = obj.optJSONArray("images");
                                    if (imgsArray != null) {
                                        String[] imgUrl = new String[imgsArray.length()];
                                        for (int imgIndex = 0, imgCount = imgsArray.length();
                                             imgIndex < imgCount; imgIndex++) {
                                            imgUrl[imgIndex] = imgsArray.optString(imgIndex);
                                        }
                                        jobBean.imgs = imgUrl;
                                    }

                                    // Welfare labels are trimmed one by one. labels is left
                                    // untouched when the array is missing or empty, so a posting
                                    // with "welfare": [] gets no array.
                                    JSONArray lableArray = obj.optJSONArray("welfare");
                                    int count = lableArray == null ? 0 : lableArray.length();
                                    if (count > 0) {
                                        String lables[] = new String[lableArray.length()];
                                        for (int l = 0; l < count; l++) {
                                            lables[l] = lableArray.optString(l).trim();
                                        }
                                        jobBean.labels = lables;
                                    }

                                    beanList.add(jobBean);
                                }
                            }
                            // beanList is created above and is never null here, so its rows,
                            // possibly none, are always added.
                            if (beanList != null) {
                                listBeen.addAll(beanList);
                            }
                            // The empty view follows the total list size after appending, not the
                            // size of this reply.
                            if (listBeen.size() < 1) {
                                nullView.setVisibility(View.VISIBLE);
                            } else {
                                nullView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // On failure the adapter is still notified, because the list may have
                            // just been cleared for the first page. The info text, or a fallback,
                            // is shown as a toast.
                            adapter.notifyDataSetChanged();
                            String info = jsonObject.optString("info");
                            if (TextUtils.isEmpty(info)) {
                                info = "暂无错误提示";
                            }
                            T(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A transport failure leaves listBeen and nullView as they were and only
                        // shows the error text.
                        isLoading = false;
                        refreshView.setRefreshing(false);
                        T(error_msg);
                    }
                });
    }

    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manager_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the drawer also unlocks it so it can be swiped closed. The salary and type
        // options are fetched again every time it opens.
        if (item.getItemId() == R.id.menu_manager) {
            drawerView.openDrawer(Gravity.RIGHT);
            drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            getSelectShow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Ignores a refresh while one started here is still in flight. Otherwise it resets to the
        // first page and shows the spinner itself, which also covers the non-swipe callers such as
        // onCitySelected and onEditorAction.
        if (!isLoading) {
            page = MIN_PAGE;
            isLoading = true;
            refreshView.setRefreshing(true);
            getShow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears the chosen filters, notifies the adapters and reloads the options.
            // Rebuilding the type tree puts the highlight back on "全部" and its subtitles.
            case R.id.content_order_list_request:
                //重置操作
                wageMinStr = "";
                wageMaxStr = "";
                typeIdStr = "";
                searchStr = "";
                searchView.setText("");
                // The adapters are redrawn at once. getSelectShow then replaces their data when
                // its replies arrive.
                moneyAdapter.notifyDataSetChanged();
                titleAdapter.notifyDataSetChanged();
                subAdapter.notifyDataSetChanged();

                getSelectShow();
                break;
            // Confirm calls getShow directly with the filters as they stand. It does not set
            // isLoading, and the drawer is left unlocked so it can be swiped again.
            case R.id.content_order_list_true:
                //确定操作
                //刷新界面数据
                getShow();
                drawerView.closeDrawer(Gravity.RIGHT);
                drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);

                break;
            // The list is refreshed here with the current filters. onCitySelected starts its own
            // refresh when the dialog reports a choice.
            case R.id.content_manager_list_setaddress:
                //城市区域选择
                CitySelectDialog.newInstance(this, this);
                //刷新界面数据
                adapter.notifyDataSetChanged();
                onRefresh();

                break;
        }
    }

    @Override
    public void onJobItemClick(View view, int position) {
        // Taps are ignored while a refresh started by onRefresh is running. The recruitment id
        // goes to the detail screen under the "ARG_ID" key.
        if (!isLoading) {
            JobManagerListBean jobBean = listBeen.get(position);
            Intent intent = new Intent(this, JobDetailActivity.class);
            intent.putExtra("ARG_ID", jobBean.id);
            startActivity(intent);
        }
    }

    /**
     * 选择城市返回执行操作
     */
    @Override
    public void onCitySelected(CitySelectDialog dialog, String province, String provinceId,
                               String city, String cityId, String district, String districtId) {
        // Only the district id is kept as areaIdStr; cityIdStr is not touched here. The list
        // reloads with it, as the common job list does.
        areaIdStr = districtId;
        // City and district are joined with no separator, unlike the two-space form built from
        // preferences in initViews.
        cityName = city + district;
        cityView.setText(cityName);
        onRefresh();
    }

    private void getSelectShow() {
        // The salary-range request and the type request below are sent together, and their replies
        // can arrive in either order. Each reply fills only its own lists, and both reattach
        // moneyAdapter.
        NetTasks.getNewJobType2(this, myOkHttp, getToken(), typeId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // Cleared before the result check, so a failed reply leaves the salary grid empty
                // once it is notified.
                selectListBean.clear();
                ArrayList<StringNameValueBean> beanList = new ArrayList<>();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    JSONArray dataArray = jsonObject1.optJSONArray("salary_list");
                    for (int i = 0, len = dataArray == null ? 0 : dataArray.length(); i < len; i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        if (obj != null) {
                            StringNameValueBean jobBean = new StringNameValueBean();
                            String value = "";
                            JSONArray valueArray = obj.optJSONArray("value");
                            // Joins at most the first two values with "-". For example
                            // ["3000","5000"] becomes "3000-5000", ["8000"] becomes "8000", and a
                            // missing array becomes "". onRvItemClick later splits on the same
                            // "-".
                            for (int v = 0, count = valueArray == null ? 0 : valueArray.length();
                                 v < count && v < 2;
                                 v++) {
                                if (v > 0) {
                                    value += "-";
                                }
                                value += valueArray.optString(v);
                            }
                            jobBean.setName(obj.optString("title"));
                            jobBean.setValue(value);
                            beanList.add(jobBean);
                        }
                    }
                    if (beanList != null) {
                        selectListBean.addAll(beanList);
                    }
                    // Attaching the adapter again after the data changes makes the grid rebuild
                    // its rows from the new list.
                    moneyListView.setAdapter(moneyAdapter);
                    moneyAdapter.notifyDataSetChanged();
                } else {
                    moneyAdapter.notifyDataSetChanged();
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "无可用数据";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });

        // The type tree is rebuilt from scratch on each reply. titleBeans is cleared first, so its
        // earlier selection state is dropped.
        NetTasks.getNewJobType(this, myOkHttp, getToken(), typeId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                titleBeans.clear();
                ArrayList<OrderTypeTitleBean> been = new ArrayList<>();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    JSONArray dataArray = jsonObject1.optJSONArray("list");

                    // A "全部" entry is always put first and selected, with one subtitle whose id is
                    // "0". So after a successful reply, index 0 exists and the first subtitle list
                    // is that single entry.
                    OrderTypeTitleBean titleBean = new OrderTypeTitleBean(OrderTypeTitleBean.TYPE_SELECTED);
                    titleBean.name = "全部";
                    titleBean.add(new OrderTypeSubtitleBean("全部", "0"));
                    been.add(titleBean);

                    for (int i = 0, len = dataArray == null ? 0 : dataArray.length(); i < len; i++) {
                        // Each top-level group becomes a header row. Its "child" array gives the
                        // selectable titles that follow it in the flat list. For example,
                        // {title:A, child:[B, C]} adds A, B, C in that order.
                        OrderTypeTitleLableBean lableBean = new OrderTypeTitleLableBean();
                        JSONObject lableObj = dataArray.optJSONObject(i);
                        lableBean.name = lableObj.optString("title");
                        been.add(lableBean);

                        JSONArray titleArray = lableObj.optJSONArray("child");
                        for (int j = 0, jCount = titleArray == null ? 0 : titleArray.length(); j <
                                jCount; j++) {
                            // Titles start unselected. Their own "child" array becomes the
                            // subtitles that are shown when the title is tapped.
                            titleBean = new OrderTypeTitleBean(OrderTypeTitleBean.TYPE_UNSELECT);
                            JSONObject titleObject = titleArray.optJSONObject(j);
                            titleBean.name = titleObject.optString("title");

                            JSONArray subArray = titleObject.optJSONArray("child");
                            for (int k = 0, sCount = subArray == null ? 0 : subArray.length(); k <
                                    sCount; k++) {
                                JSONObject subObj = subArray.optJSONObject(k);
                                titleBean.add(new OrderTypeSubtitleBean(subObj.optString("title"),
                                        subObj.optString("id")));
                            }
                            been.add(titleBean);
                        }
                    }

                    if (been != null) {
                        titleBeans.addAll(been);
                    }
                    // Shows the subtitles of the first entry, which is the synthetic "全部" title
                    // added above.
                    subtitleBeans.clear();
                    if (titleBeans.size() > 0) {
                        subtitleBeans.addAll(titleBeans.get(0).subBeans);
                    }
                    titleAdapter.notifyDataSetChanged();
                    subAdapter.notifyDataSetChanged();
                    moneyListView.setAdapter(moneyAdapter);
                    moneyAdapter.notifyDataSetChanged();
                } else {
                    // A failed type reply has already cleared titleBeans, so this redraws an empty
                    // type list. subtitleBeans keeps its old contents.
                    titleAdapter.notifyDataSetChanged();
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        info = "无可用数据";
                    }
                    T(info);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                T(error_msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a group header moves forward to the first title after it. A header with no
        // title after it does nothing.
        OrderTypeTitleBean bean = titleBeans.get(position);
        // 点击分组标签时，跳到其后的第一个标题
        while (bean instanceof OrderTypeTitleLableBean) {
            if (position + 1 < titleBeans.size()) {
                bean = titleBeans.get(++position);
            } else {
                return;
            }
        }
        subtitleBeans.clear();
        subtitleBeans.addAll(bean.subBeans);
        subAdapter.notifyDataSetChanged();

        // Selection is marked by object identity, so only the resolved title is selected and every
        // other entry, headers included, is set to unselected.
        for (OrderTypeTitleBean titleBean : titleBeans) {
            titleBean.type = titleBean == bean ? OrderTypeTitleBean.TYPE_SELECTED : OrderTypeTitleBean.TYPE_UNSELECT;
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions runs the search. Returning true consumes the action, and
        // other actions fall through to the default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the list reloads, so the results aren't covered.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // The trimmed text is stored. It is sent by onRefresh now and by every later
                // getShow until it is changed or cleared by reset.
                searchStr = searchView.getText().toString().trim();
                // Like a swipe refresh, this does nothing if an onRefresh load is still running,
                // but searchStr has already been updated.
                onRefresh();
                drawerView.closeDrawer(Gravity.RIGHT);
                drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                return true;
        }
        return false;
    }

    @Override
    public void onRvItemClick(View view, int position) {
        // Splits the chip value built in getSelectShow. "3000-5000" gives min 3000 and max 5000.
        // "8000" gives min 8000 and an empty max. An empty value splits to a single "" and clears
        // both.
        String[] values = selectListBean.get(position).getValue().split("-");
        wageMinStr = values.length > 0 ? values[0] : "";
        wageMaxStr = values.length > 1 ? values[1] : "";//如果数组没有第二项，置空值
        // Shows the tapped index as a short toast.
        Toast.makeText(this, "" + position, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback used by onButtonPressed to send out the id and name of a subtitle when its inner
     * view reports a click.
     */
    public interface OnOrderTypeSelectedListener {
        public void onOrderTypeSelected(String typeId, String typeName);
    }

    private OnOrderTypeSelectedListener mListener = null;

    /**
     * Does nothing when no listener has been registered through setOnOrderTypeSelectedListener.
     */
    public void onButtonPressed(String typeId, String typeName) {
        if (mListener != null) {
            mListener.onOrderTypeSelected(typeId, typeName);
        }
    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        // Reached through the LItemTouchHelper made in initViews. Only the subtitle view id is
        // handled, and other ids are ignored.
        switch (v.getId()) {
            case R.id.item_order_type_sub:
                // The holder's current adapter position is used so that the entry read from
                // subtitleBeans matches the row that was clicked.
                onButtonPressed(subtitleBeans.get(holder.getAdapterPosition()).id, subtitleBeans
                        .get(holder.getAdapterPosition()).name);
                break;
        }
    }

    public OnOrderTypeSelectedListener getOnOrderTypeSelectedListener() {
        return mListener;
    }

    public void setOnOrderTypeSelectedListener(OnOrderTypeSelectedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Drives the type ListView with two row kinds: group headers and selectable titles. Both read
     * straight from titleBeans.
     */
    private class TitleAdapter extends BaseAdapter {

        private static final int TYPE_TITLE = 0;
        private static final int TYPE_LABLE = 1;
        private LayoutInflater inflater;

        public TitleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titleBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each created holder is stored as the tag on its own view, so getView can get it back
         * from a recycled convertView.
         */
        private BaseHolder createHolder(int type, View convertView, ViewGroup parent) {
            BaseHolder holder = null;
            switch (type) {
                case TYPE_LABLE:
                    holder = new TitleLableHolder(inflater.inflate(R.layout.item_job_lable, parent,
                            false));
                    break;
                case TYPE_TITLE:
                default:
                    holder = new OrderTypeTitleHolder(inflater.inflate(R.layout.item_order_commond_title,
                            parent, false));
                    break;
            }
            holder.itemView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            BaseHolder holder = null;
            // getViewTypeCount is not overridden, so the ListView can hand back a recycled view of
            // the other kind. The holder's class is checked, and a fresh row is inflated when it
            // does not match the needed type.
            if (convertView == null) {
                holder = createHolder(type, convertView, parent);
                convertView = holder.itemView;
            } else {
                holder = (BaseHolder) convertView.getTag();
                switch (type) {
                    case TYPE_LABLE:
                        if (!(holder instanceof TitleLableHolder)) {
                            holder = createHolder(type, convertView, parent);
                            convertView = holder.itemView;
                        }
                        break;
                    case TYPE_TITLE:
                    default:
                        if (!(holder instanceof OrderTypeTitleHolder)) {
                            holder = createHolder(type, convertView, parent);
                            convertView = holder.itemView;
                        }
                        break;
                }
            }
            // Titles are bound with a null helper.
            holder.onBind(titleBeans.get(position), null);

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Header beans are OrderTypeTitleLableBean. Every other entry, including the synthetic
            // "全部", is treated as a title.
            return (titleBeans.get(position) instanceof OrderTypeTitleLableBean) ? TYPE_LABLE :
                    TYPE_TITLE;
        }
    }

    /**
     * Row for a group header. It shows the header's name and nothing else.
     */
    private class TitleLableHolder extends BaseHolderImpl {

        private TextView titleView;

        public TitleLableHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_job_lable_title);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            // The text is set only for header beans, so a row bound to any other bean keeps its
            // previous text.
            if (bean instanceof OrderTypeTitleLableBean) {
                OrderTypeTitleLableBean lableBean = (OrderTypeTitleLableBean) bean;
                titleView.setText(lableBean.name);
            }
        }
    }

    /**
     * Row for a selectable title. Its text color follows the bean's type.
     */
    private class OrderTypeTitleHolder extends BaseHolder implements View.OnClickListener {

        private TextView nameView;

        public OrderTypeTitleHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_order_lable_title_name);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            OrderTypeTitleBean titleBean = (OrderTypeTitleBean) bean;
            nameView.setText(titleBean.name);

            // Unselected titles are gray. Selected ones use the bean's own color, and fall back to
            // the fixed opaque literal when that color is 0.
            switch (titleBean.type) {
                case OrderTypeTitleBean.TYPE_UNSELECT:
                    nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    break;
                case OrderTypeTitleBean.TYPE_SELECTED:
                    nameView.setTextColor((titleBean.color == 0 ? 0xff00c3ea : titleBean.color));
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are passed on only when a helper is present.
            if (helper != null) {
                helper.onItemViewClick(this, view);
            }
        }
    }

    /**
     * Lists the subtitles of the selected title. Tapping a row highlights it and records its id in
     * typeIdStr for the next request.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<OrderTypeSubtitleHolder> {

        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        /**
         * The last tapped name view and the colors it had before it was highlighted. They are kept
         * so the old highlight can be undone on the next tap.
         */
        private TextView selectedName;
        private ColorStateList selectedColors;

        public SubtitleAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
        }

        @Override
        public OrderTypeSubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderTypeSubtitleHolder holder = new OrderTypeSubtitleHolder(inflater.inflate(R.layout
                    .item_job_type_sub, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final OrderTypeSubtitleHolder holder, final int position) {
            // The holder receives the shared helper so its inner views can report clicks to
            // onItemViewClick.
            holder.onBind(subtitleBeans.get(position), helper);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {
                    // Restores the previously tapped row to its saved colors before a new row is
                    // highlighted, so only one row appears selected at a time.
                    if (selectedName != null) {
                        selectedName.setTextColor(selectedColors);
                    }
                    // Saves this row's colors before tinting it with colorPrimary, so the next tap
                    // can restore them.
                    selectedColors = holder.name.getTextColors();
                    selectedName = holder.name;
                    holder.name.setTextColor(getContext().getResources().getColor(R.color
                            .colorPrimary));
                    // position is the value captured when the row was bound, and that entry's id
                    // becomes the type filter.
                    typeIdStr = subtitleBeans.get(position).id;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows subtitleBeans, so it changes only after the activity swaps
            // that list and notifies this adapter.
            return subtitleBeans.size();
        }
    }
}
