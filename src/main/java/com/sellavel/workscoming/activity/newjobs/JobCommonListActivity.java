/*
 * Shows a list of job postings fetched from the server and lets the user narrow it by district,
 * salary range, job type and search text. Each filter choice is kept in a string field, and
 * getShow sends all of them with every list request, so a reload always uses the latest choices. A
 * right-side drawer holds the filter pickers: a three-column salary grid, a type list that mixes
 * label headers with selectable titles, and a one-column grid of subtypes for the chosen title.
 * getSelectShow fills these pickers from two separate requests each time the drawer is opened from
 * the menu. The drawer's confirm button, the keyboard search action, a swipe refresh, a city pick
 * and every resume all reload the job list.
 */
package com.sellavel.workscoming.activity.newjobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.sellavel.workscoming.activity.newjobs.base.BaseRvHolder;
import com.sellavel.workscoming.activity.newjobs.bean.JobManagerListBean;
import com.sellavel.workscoming.activity.newjobs.holder.MoneyListHolder;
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
 * The activity is itself the callback for every view it wires up, so one instance receives item
 * clicks, dialog results, refresh gestures, text edits and editor actions, and onClick dispatches
 * on the view id.
 */
public class JobCommonListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CitySelectDialog.OnCityWithIdSelectedListener, JobManagerListAdapter.OnJbItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseRvHolder.OnRvItemClickListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Built in initViews from stored preferences as city, two spaces and district, and replaced by
     * onCitySelected with city and district joined with no separator.
     */
    private String cityName;
    private RecyclerView jobsListView;
    private ListView typeListView;
    private DrawerLayout drawerView;
    private TitleAdapter titleAdapter;
    private SubtitleAdapter subAdapter;
    /**
     * Rows of the type list, in display order: label headers (OrderTypeTitleLableBean) mixed with
     * selectable titles. TitleAdapter and onItemClick both index straight into this list.
     */
    private ArrayList<OrderTypeTitleBean> titleBeans;
    /**
     * Subtypes of the currently selected title. It is refilled in place, so SubtitleAdapter keeps
     * seeing the same list object.
     */
    private ArrayList<OrderTypeSubtitleBean> subtitleBeans;
    private OnOrderTypeSelectedListener mListener = null;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private JobManagerListAdapter adapter;
    private TextInputEditText searchView;
    private SwipeRefreshLayout refreshView;
    private LinearLayout nullView;
    /**
     * getShow clears the job list only when page equals this value, so a first-page response
     * replaces the list instead of appending to it.
     */
    private static final int MIN_PAGE = 1;
    private TextView cityView;
    private RecyclerView moneyListView;
    private MoneySelectAdapter moneyAdapter;

    /**
     * The same list object is handed to JobManagerListAdapter, so the clear and addAll calls in
     * getShow show up after notifyDataSetChanged.
     */
    private List<JobManagerListBean> listBeen;
    /**
     * Shared with MoneySelectAdapter through its constructor. Both salary click handlers read
     * values from this list by position.
     */
    private List<StringNameValueBean> selectListBean;
    /**
     * In this code page is only ever set to MIN_PAGE, so each getShow response replaces the whole
     * list.
     */
    private int page = MIN_PAGE;
    /**
     * Sent unchanged with the job list request and with both filter-option requests.
     */
    private String typeId = "1";
    /**
     * These filter values start empty and are sent with every getShow call. The wage pair is
     * filled by splitting a salary option's value, and typeIdStr is filled from a subtype click.
     */
    private String priceMaxStr = "";
    private String priceMinStr = "";
    private String wageMaxStr = "";
    private String wageMinStr = "";
    /**
     * Set to the district id from the city dialog.
     */
    private String areaIdStr = "";
    private String cityIdStr = "";
    private String typeIdStr = "";
    /**
     * Set from the trimmed search box text when an editor action is handled.
     */
    private String searchStr = "";
    /**
     * SubtitleAdapter reads and writes this field to highlight the selected subtitle.
     */
    public int selectItemPosition;
    /**
     * Index of the highlighted salary option. It starts at 0, so the first option is drawn
     * highlighted before any click.
     */
    private int moneySelectPosition;
    /**
     * Set only by onRefresh and cleared by both getShow callbacks. While it is true, further
     * refreshes and job item clicks are ignored.
     */
    private boolean isLoading = false;

    /**
     * Sets up the toolbar with an up arrow, then initViews builds the views and starts the first
     * list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_common_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();
    }

    /**
     * Wires every view and its shared list before the first getShow, because the network callbacks
     * write into these lists and adapters.
     */
    private void initViews() {
        // The city is shown with two spaces before the district until the user picks a new city.
        cityName = SharedPreferencesUtils.getCityName(this) + "  " + SharedPreferencesUtils.getDistrictName(this);
        searchView = findViewById(R.id.activity_job_select_list_search_edit);
        searchView.addTextChangedListener(this);
        searchView.setOnEditorActionListener(this);
        listBeen = new ArrayList<>();
        selectListBean = new ArrayList<>();

        drawerView = findViewById(R.id.content_a);
        // The drawer starts locked shut so it cannot be swiped open. The menu item opens and
        // unlocks it.
        drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        moneyListView = findViewById(R.id.content_newjob_mony_list);
        moneyAdapter = new MoneySelectAdapter(this, selectListBean);
        // Salary options are laid out three to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        moneyListView.setLayoutManager(gridLayoutManager);//这里用线性宫格显示 类似于grid view
        //设置动画
        moneyListView.setItemAnimator(new DefaultItemAnimator());


        titleBeans = new ArrayList<>();
        typeListView = findViewById(R.id.content_newjob_type_list);
        titleAdapter = new TitleAdapter(this);
        typeListView.setAdapter(titleAdapter);
        // A tap on a type row is handled by onItemClick, which switches the subtype grid.
        typeListView.setOnItemClickListener(this);

        subtitleBeans = new ArrayList<>();
        // A one-column grid, so the subtypes show as a single vertical list.
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 1);
        LItemTouchHelper subtitleHelper = LItemTouchHelper.newInstance(jobsListView, this);
        subAdapter = new SubtitleAdapter(this, subtitleHelper);
        jobsListView = findViewById(R.id.content_newjob_jobtype_list);
        //设置动画
        jobsListView.setItemAnimator(new DefaultItemAnimator());
        jobsListView.setLayoutManager(gridLayoutManager3);//这里用线性宫格显示 类似于grid view
        jobsListView.setAdapter(subAdapter);

        // Reset and confirm buttons of the drawer and the city button are all routed to onClick.
        findViewById(R.id.content_order_list_request).setOnClickListener(this);
        findViewById(R.id.content_order_list_true).setOnClickListener(this);

        cityView = findViewById(R.id.content_common_list_city);
        findViewById(R.id.content_common_list_setaddress).setOnClickListener(this);
        nullView = findViewById(R.id.content_job_common_list_null);
        refreshView = findViewById(R.id.content_common_list_refresh);
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);

        recyclerView = findViewById(R.id.content_common_list_recycle);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(manager);
        // The adapter gets listBeen itself, so later changes to the list need only a notify.
        adapter = new JobManagerListAdapter(this, listBeen);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // This first load is followed at once by the one in onResume, because Android calls
        // onResume right after onCreate on first start.
        getShow();
    }

    /**
     * Reloads the job list each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This shows the current city and district text, which onCitySelected keeps up to date.
        cityView.setText(cityName);
        getShow();
    }

    /**
     * Sends every filter field together with the current location and token. On success it
     * rebuilds listBeen from the "data" array, toggles the empty view and notifies the adapter. On
     * failure it only shows the error text.
     */
    private void getShow() {
        NetTasks.getJobManagerList(this, myOkHttp, areaIdStr, cityIdStr, typeId, "" + getLatitude(), "" + getLongitude(), priceMaxStr, priceMinStr, wageMaxStr, wageMinStr, page, searchStr, typeIdStr, getToken(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // The loading flag and the spinner are cleared before the result is checked, so a
                // failed or rejected response never leaves the spinner running.
                isLoading = false;
                refreshView.setRefreshing(false);
                // Clearing happens before the result check, so on page one a non-"1" result leaves
                // the list empty.
                if (page == MIN_PAGE) {
                    listBeen.clear();
                }
                // Only a "result" of "1" counts as success; any other value shows the server's
                // "info" text as a toast.
                if ("1".equals(jsonObject.optString("result"))) {
                    ArrayList<JobManagerListBean> beanList = new ArrayList<>();
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    // A missing "data" array is treated as zero postings instead of failing.
                    int length = dataArray == null ? 0 : dataArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped.
                        if (obj != null) {
                            JobManagerListBean jobBean = new JobManagerListBean();
                            jobBean.price = obj.optString("bounty");
                            jobBean.msg = obj.optString("content");
                            jobBean.id = obj.optString("recruitment_id");
                            jobBean.address = obj.optString("address");
                            jobBean.time = obj.optString("release_date");
                            jobBean.wage = obj.optString("salary_scope");
                            jobBean.title = obj.optString("type_name");
                            jobBean.icon = obj.optString("user_img");
                            jobBean.name = obj.optString("user_name");
                            JSONArray imgsArray = obj.optJSONArray("images");
                            // jobBean.imgs stays unset when the posting has no "images" array.
                            if (imgsArray != null) {
                                String[] imgUrl = new String[imgsArray.length()];
                                int l = imgsArray.length();
                                for (int j = 0; j < l; j++) {
                                    imgUrl[j] = imgsArray.optString(j);
                                }
                                jobBean.imgs = imgUrl;
                            }
                            JSONArray lableArray = obj.optJSONArray("welfare");
                            int m = lableArray == null ? 0 : lableArray.length();
                            // Labels are set only when "welfare" has at least one entry, and each
                            // one is trimmed.
                            if (m > 0) {
                                String[] lables = new String[lableArray.length()];
                                for (int k = 0; k < m; k++) {
                                    lables[k] = lableArray.optString(k).trim();
                                }
                                jobBean.labels = lables;
                            }
                            beanList.add(jobBean);
                        }
                    }
                    if (beanList != null) {
                        listBeen.addAll(beanList);
                    }
                    // The empty view appears only when the merged list has no postings.
                    if (listBeen.size() < 1) {
                        nullView.setVisibility(View.VISIBLE);
                    } else {
                        nullView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    String info = jsonObject.optString("info");
                    if (TextUtils.isEmpty(info)) {
                        // Shown when the server sends no "info" text with a failed result.
                        info = "暂无错误提示";
                    }
                    adapter.notifyDataSetChanged();
                    T(info);
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                isLoading = false;
                refreshView.setRefreshing(false);
                T(error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset button in the drawer.
            case R.id.content_order_list_request:
                // This clears the chosen wage and type filters, redraws the three filter lists, then
                // requests fresh salary and type data.
                wageMinStr = "";
                wageMaxStr = "";
                typeIdStr = "";
                moneyAdapter.notifyDataSetChanged();
                titleAdapter.notifyDataSetChanged();
                subAdapter.notifyDataSetChanged();
                getSelectShow();
                break;
            // Confirm button: reloads with the current filter fields, then closes the drawer and
            // leaves it unlocked so it can also be swiped.
            case R.id.content_order_list_true:
                getShow();
                drawerView.closeDrawer(Gravity.RIGHT);
                drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                break;
            case R.id.content_common_list_setaddress:
                // The chosen city comes back through onCitySelected.
                CitySelectDialog.newInstance(JobCommonListActivity.this, this);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Clicks are ignored while a refresh is running, because its response clears and refills
     * listBeen.
     */
    @Override
    public void onJobItemClick(View view, int position) {
        if (!isLoading) {
            JobManagerListBean jobBean = listBeen.get(position);
            Intent intent = new Intent(this, JobDetailActivity.class);
            // The detail screen gets the posting's recruitment_id under the key "ARG_ID".
            intent.putExtra("ARG_ID", jobBean.id);
            startActivity(intent);
        }
    }

    /**
     * Of the picked place, only the district id is stored as a filter. The city and district names
     * become the label, and the list reloads right away.
     */
    @Override
    public void onCitySelected(CitySelectDialog dialog, String province, String provinceId, String city, String cityId, String district,
                               String districtId) {
        areaIdStr = districtId;
        cityName = city + district;
        cityView.setText(cityName);
        getShow();
    }

    /**
     * Sends two independent requests, one for salary options and one for the type tree. Their
     * replies can arrive in either order, and each handler refreshes only the adapters it fills.
     */
    private void getSelectShow() {
        NetTasks.getNewJobType2(this, myOkHttp, getToken(), typeId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // The salary list is emptied before the result is checked, so a rejected response
                // leaves an empty grid.
                selectListBean.clear();
                ArrayList<StringNameValueBean> beanList = new ArrayList<>();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONArray dataArray = jsonObject.optJSONObject("data").optJSONArray("salary_list");
                    int length = dataArray == null ? 0 : dataArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        if (obj != null) {
                            StringNameValueBean jobBean = new StringNameValueBean();
                            String value = "";
                            JSONArray valueArray = obj.optJSONArray("value");
                            int l = valueArray == null ? 0 : valueArray.length();
                            // Only the first two entries of "value" are used, joined by "-". For
                            // example, ["3000","5000"] becomes "3000-5000" and ["8000"] becomes
                            // "8000". The salary click handlers split this string back into a min
                            // and a max.
                            for (int j = 0; j < l && j < 2; j++) {
                                if (j > 0) {
                                    value = value + "-";
                                }
                                value = value + valueArray.optString(j);
                            }
                            jobBean.setName(obj.optString("title"));
                            jobBean.setValue(value);
                            beanList.add(jobBean);
                        }
                    }
                    if (beanList != null) {
                        selectListBean.addAll(beanList);
                    }
                    // Setting the adapter again re-attaches it to the grid before it is notified.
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

        // Builds the flat row list for the type picker from a two-level "list" tree.
        NetTasks.getNewJobType(this, myOkHttp, getToken(), typeId, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // Rows are cleared before the result check, so a rejected response leaves the type
                // list empty.
                titleBeans.clear();
                ArrayList<OrderTypeTitleBean> been = new ArrayList<>();
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    JSONArray dataArray = jsonObject1.optJSONArray("list");
                    // Row zero is always a synthetic "全部" title, already selected, whose only
                    // subtype has id "0".
                    OrderTypeTitleBean titleBean = new OrderTypeTitleBean(OrderTypeTitleBean.TYPE_SELECTED);
                    titleBean.name = "全部";
                    titleBean.add(new OrderTypeSubtitleBean("全部", "0"));
                    been.add(titleBean);
                    int length = dataArray == null ? 0 : dataArray.length();
                    for (int i = 0; i < length; i++) {
                        // Each top-level entry becomes a label row followed by one title row per
                        // child. For example, [{title A, child [{title B}, {title C}]}] gives the
                        // rows 全部, label A, title B, title C.
                        OrderTypeTitleLableBean lableBean = new OrderTypeTitleLableBean();
                        JSONObject lableObj = dataArray.optJSONObject(i);
                        lableBean.name = lableObj.optString("title");
                        been.add(lableBean);
                        JSONArray titleArray = lableObj.optJSONArray("child");
                        int l = titleArray == null ? 0 : titleArray.length();
                        for (int j = 0; j < l; j++) {
                            // Titles from the server start unselected, so only the synthetic first
                            // row is highlighted.
                            OrderTypeTitleBean titleBean1 = new OrderTypeTitleBean(OrderTypeTitleBean.TYPE_UNSELECT);
                            JSONObject titleObject = titleArray.optJSONObject(j);
                            titleBean1.name = titleObject.optString("title");
                            JSONArray subArray = titleObject.optJSONArray("child");
                            int k = subArray == null ? 0 : subArray.length();
                            for (int m = 0; m < k; m++) {
                                JSONObject subObj = subArray.optJSONObject(m);
                                // Each grandchild becomes a subtype carrying its display title and
                                // the id that a click copies into typeIdStr.
                                titleBean1.add(new OrderTypeSubtitleBean(subObj.optString("title"), subObj.optString("id")));
                            }
                            been.add(titleBean1);
                        }
                    }
                    if (been != null) {
                        titleBeans.addAll(been);
                    }
                    // After a reload the subtype grid shows the subtypes of row zero, which is the
                    // synthetic "全部" title.
                    subtitleBeans.clear();
                    if (titleBeans.size() > 0) {
                        subtitleBeans.addAll(titleBeans.get(0).subBeans);
                    }
                    titleAdapter.notifyDataSetChanged();
                    subAdapter.notifyDataSetChanged();
                    moneyListView.setAdapter(moneyAdapter);
                    moneyAdapter.notifyDataSetChanged();
                } else {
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

    /**
     * Handles a tap on a type row by showing that title's subtypes, clearing the subtype choice
     * and marking only that title as selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderTypeTitleBean bean = titleBeans.get(position);
        // Skip label rows and use the next title row instead
        while (bean instanceof OrderTypeTitleLableBean) {
            // If a label row is the last row, there is no title after it and the tap is ignored.
            if (++position < titleBeans.size()) {
                bean = titleBeans.get(position);
            } else {
                return;
            }
        }
        // Filled in place so SubtitleAdapter keeps its reference to the same list.
        subtitleBeans.clear();
        subtitleBeans.addAll(bean.subBeans);
        // the other title's pick is neither highlighted nor applied in this one's list
        selectItemPosition = -1;
        typeIdStr = "";
        subAdapter.notifyDataSetChanged();

        // Exactly one row, the resolved title, ends up TYPE_SELECTED; every other row becomes
        // TYPE_UNSELECT.
        for (OrderTypeTitleBean b : titleBeans) {
            b.type = b == bean ? OrderTypeTitleBean.TYPE_SELECTED : OrderTypeTitleBean.TYPE_UNSELECT;
        }
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * Typing alone triggers nothing; the search text is applied only in onEditorAction.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Any of the five keyboard actions below hides the keyboard, stores the trimmed search text,
     * refreshes and closes the drawer. Other actions return false so the system handles them.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                searchStr = searchView.getText().toString().trim();
                // onRefresh skips the request while another load is running, so the new search
                // text then waits for the next reload.
                onRefresh();
                drawerView.closeDrawer(Gravity.RIGHT);
                drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Splits the tapped salary value into a min and a max the same way as MoneySelectAdapter's
     * click handler. "3000-5000" gives "3000" and "5000", "8000" gives "8000" and "", and an empty
     * value gives "" for both.
     */
    @Override
    public void onRvItemClick(View view, int position) {
        String value = selectListBean.get(position).getValue();
        String[] s = value.split("-");
        wageMinStr = s.length > 0 ? s[0] : "";
        wageMaxStr = s.length > 1 ? s[1] : "";
        Toast.makeText(this, position + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manager_select, menu);
        return true;
    }

    /**
     * The filter menu item opens and unlocks the drawer, then fetches fresh salary and type
     * options each time.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_manager) {
            drawerView.openDrawer(Gravity.RIGHT);
            drawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            getSelectShow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the swipe gesture and by onEditorAction. It resets to the first page so the
     * response replaces the list.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            page = MIN_PAGE;
            isLoading = true;
            refreshView.setRefreshing(true);
            getShow();
        }
    }

    /**
     * Header row in the type list; it only sets its text when given a label bean.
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
            if (bean instanceof OrderTypeTitleLableBean) {
                OrderTypeTitleLableBean lableBean = (OrderTypeTitleLableBean) bean;
                titleView.setText(lableBean.name);
            }
        }
    }

    /**
     * Selectable title row; its text color shows whether the title is selected.
     */
    private class OrderTypeTitleHolder extends BaseHolder implements View.OnClickListener{
        private TextView nameView;

        public OrderTypeTitleHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_order_lable_title_name);
        }

        @Override
        public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
            super.onBind(bean, helper);
            OrderTypeTitleBean b = (OrderTypeTitleBean) bean;
            nameView.setText(b.name);
            switch (b.type) {
                case OrderTypeTitleBean.TYPE_UNSELECT:
                    nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    break;
                case OrderTypeTitleBean.TYPE_SELECTED:
                    // A color of 0 means none was set, so a fixed fallback color is used.
                    nameView.setTextColor(b.color == 0 ? 0xff00c3ea : b.color);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            if(helper != null) {
                helper.onItemViewClick(this, view);
            }
        }
    }

    /**
     * Draws subtitleBeans and highlights the row at selectItemPosition. Both are activity fields,
     * so onItemClick can reset them directly.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<OrderTypeSubtitleHolder> {
        private Context context;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;

        public SubtitleAdapter(Context context, LItemTouchHelper helper) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            this.context = context;
        }

        @Override
        public OrderTypeSubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderTypeSubtitleHolder holder = new OrderTypeSubtitleHolder(inflater.inflate(R.layout.item_job_type_sub, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderTypeSubtitleHolder holder, final int position) {
            holder.onBind(subtitleBeans.get(position), helper);
            if (position == selectItemPosition) {
                holder.name.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The listener is attached again on every bind, so it always captures the row's
            // current position.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type id is stored even when the tapped row is already selected, but the
                    // grid is redrawn only when the selection actually moves.
                    typeIdStr = subtitleBeans.get(position).id;
                    if (selectItemPosition != position) {
                        selectItemPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return subtitleBeans.size();
        }
    }

    /**
     * Feeds the type ListView from titleBeans with two row kinds, label and title.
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
            // Row count and order come straight from titleBeans, so the positions in onItemClick
            // match what is drawn.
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

        private BaseHolder createHolder(int type, View convertView, ViewGroup parent) {
            BaseHolder holder;
            switch (type) {
                case TYPE_LABLE:
                    holder = new TitleLableHolder(inflater.inflate(R.layout.item_job_lable, parent, false));
                    break;
                case TYPE_TITLE:
                default:
                    holder = new OrderTypeTitleHolder(inflater.inflate(R.layout.item_order_commond_title, parent, false));
                    break;

            }
            // The holder is stored in its view's tag so getView can get it back when the row is
            // recycled.
            holder.itemView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getViewTypeCount is not overridden, so BaseAdapter reports one type and the ListView
            // may hand back a recycled row of the other kind. The holder class is checked and a
            // fresh row is inflated when it does not match.
            int type = getItemViewType(position);
            BaseHolder holder;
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
            // Rows are bound without a touch helper; taps reach the activity through the
            // ListView's item click listener.
            holder.onBind(titleBeans.get(position), null);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return titleBeans.get(position) instanceof OrderTypeTitleLableBean ? TYPE_LABLE : TYPE_TITLE;
        }
    }

    /**
     * Draws salary options in the grid. selectBean is the same list as the activity's
     * selectListBean, so its contents follow the activity's clear and addAll calls.
     */
    private class MoneySelectAdapter extends RecyclerView.Adapter<MoneyListHolder> {
        private List<StringNameValueBean> selectBean = new ArrayList<>();
        private final LayoutInflater mInflater;
        private Context context;

        public MoneySelectAdapter(Context context, List<StringNameValueBean> been) {
            this.context = context;
            selectBean = been;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public MoneyListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_type_select_job, parent, false);
            MoneyListHolder holder = new MoneyListHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MoneyListHolder holder, final int position) {
            holder.txt.setText(selectBean.get(position).getName());
            // Only the option at moneySelectPosition gets the selected background and white text.
            if (position == moneySelectPosition) {
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_item_select_true));
                holder.txt.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.layout.setBackground(context.getResources().getDrawable(R.drawable.bg_select_btn));
                holder.txt.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads from selectListBean, the same list as selectBean, and splits "min-max"
                    // into the two wage fields.
                    String value = selectListBean.get(position).getValue();
                    String[] s = value.split("-");
                    wageMinStr = s.length > 0 ? s[0] : "";
                    wageMaxStr = s.length > 1 ? s[1] : "";
                    // The grid is redrawn only when the highlighted option changes; the wage
                    // values are stored on every tap.
                    if (moneySelectPosition != position) {
                        moneySelectPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectBean.size();
        }
    }

    /**
     * Stores the callback in mListener, replacing any earlier one.
     */
    public void setOnOrderTypeSelectedListener(OnOrderTypeSelectedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback shape that receives a title name and a subtitle name.
     */
    public interface OnOrderTypeSelectedListener {
        void onOrderTypeSelected(String title, String subtitle);
    }
}
